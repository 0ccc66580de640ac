/*
 * Extends BaseResponse with a remember-me token, masked msisdn and client secret; unlike
 * GetRememberMeInformationResponse it carries no encrypted msisdn.
 */
package com.sysabex.loginsdk.service.response;

public class RequestAuthTokenResponse extends BaseResponse {
    private String rememberMeToken;
    private String maskedMsisdn;
    /**
     * Null until setClientSecret runs; the setter stores the given value without checks.
     */
    private String clientSecret;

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

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
