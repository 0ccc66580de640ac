/*
 * Adds nothing to BaseResponse; it gives the send-email result its own type.
 */
package com.sysabex.loginsdk.service.response;

public class SendEmailResponse extends BaseResponse {

    public SendEmailResponse() {
        super();
    }
}
