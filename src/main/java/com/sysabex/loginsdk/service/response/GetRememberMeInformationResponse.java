/*
 * Carries remember-me data on top of BaseResponse: the token, a masked and an encrypted msisdn,
 * and a client secret, each a plain string with a getter and setter.
 */
package com.sysabex.loginsdk.service.response;

public class GetRememberMeInformationResponse extends BaseResponse {
    private String rememberMeToken;
    private String maskedMsisdn;
    private String encMsisdn;
    /**
     * Like every field here, this is null until its setter runs, and the setter stores the value
     * as given.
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

    public String getEncMsisdn() {
        return encMsisdn;
    }

    public void setEncMsisdn(String encMsisdn) {
        this.encMsisdn = encMsisdn;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
