package com.sysabex.loginsdk.service.response;

/**
 * The fields that every AuthAPI answer carries: the result code ("0" is success), its message and
 * the session id.
 */
public class BaseResponse {
    /**
     * The code is a string, so success is tested against "0", not against a number.
     */
    private String code;
    private String message;
    private String sessionId;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }
}
