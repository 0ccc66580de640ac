/*
 * Extends BaseResponse with one flag telling the caller whether a captcha should be shown.
 */
package com.sysabex.loginsdk.service.response;

public class ChangePasswordResponse extends BaseResponse {
    private boolean showCaptcha;

    public boolean isShowCaptcha() {
        return showCaptcha;
    }

    public void setShowCaptcha(boolean showCaptcha) {
        this.showCaptcha = showCaptcha;
    }
}
