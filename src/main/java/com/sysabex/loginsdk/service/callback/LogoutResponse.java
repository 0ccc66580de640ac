/*
 * Holds one code string, set only through the constructor and never changed afterwards.
 */
package com.sysabex.loginsdk.service.callback;

public class LogoutResponse {

    private String code;

    public LogoutResponse(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
