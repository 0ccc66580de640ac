/*
 * Extends BaseResponse with the result of a service login: encrypted and masked msisdn,
 * remember-me token, auth token, a captcha flag and an extra message string. The fields are
 * independent, and setting one never touches another.
 */
package com.sysabex.loginsdk.service.response;

public class ServiceLoginResponse extends BaseResponse {
    private String encryptedMsisdn;
    private String rememberMeToken;
    private String maskedMsisdn;
    private String authToken;
    /**
     * As a primitive boolean this defaults to false until setShowCaptcha is called.
     */
    private boolean showCaptcha;
    /**
     * Exposed through getMessagemessage and setMessagemessage; keep those accessor names if other
     * code calls them.
     */
    private String messagemessage;

    public String getEncryptedMsisdn() {
        return encryptedMsisdn;
    }

    public void setEncryptedMsisdn(String encryptedMsisdn) {
        this.encryptedMsisdn = encryptedMsisdn;
    }

    public String getRememberMeToken() {
        return rememberMeToken;
    }

    public void setRememberMeToken(String rememberMeToken) {
        this.rememberMeToken = rememberMeToken;
    }

    public String getMaskedMsisdn() {
        return maskedMsisdn;
    }

    public void setMaskedMsisdn(String maskedMsisdn) {
        this.maskedMsisdn = maskedMsisdn;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isShowCaptcha() {
        return showCaptcha;
    }

    public void setShowCaptcha(boolean showCaptcha) {
        this.showCaptcha = showCaptcha;
    }

    public String getMessagemessage() {
        return messagemessage;
    }

    public void setMessagemessage(String messagemessage) {
        this.messagemessage = messagemessage;
    }
}
