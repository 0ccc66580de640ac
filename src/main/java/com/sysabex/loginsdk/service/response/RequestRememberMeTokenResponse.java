/*
 * Plain bean for a remember-me token result that, unlike its sibling responses, does not extend
 * BaseResponse and so declares its own message and code fields. It also carries an encrypted
 * msisdn, a session id, the token, a masked msisdn and a client secret, all strings.
 */
package com.sysabex.loginsdk.service.response;

public class RequestRememberMeTokenResponse {
    /**
     * Message and code live here rather than in a superclass, so code typed to BaseResponse cannot
     * accept this class.
     */
    private String message;
    private String encryptedMsisdn;
    private String sessionId;
    private String rememberMeToken;
    private String maskedMsisdn;
    private String code;
    private String clientSecret;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEncryptedMsisdn() {
        return encryptedMsisdn;
    }

    public void setEncryptedMsisdn(String encryptedMsisdn) {
        this.encryptedMsisdn = encryptedMsisdn;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
