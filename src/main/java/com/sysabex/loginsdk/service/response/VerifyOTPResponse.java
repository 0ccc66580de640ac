/*
 * Empty subclass of BaseResponse that types the OTP verification result.
 */
package com.sysabex.loginsdk.service.response;

public class VerifyOTPResponse extends BaseResponse {

    public VerifyOTPResponse() {
        super();
    }
}
