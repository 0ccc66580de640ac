/*
 * Empty subclass of BaseResponse, giving the take-password result a distinct type.
 */
package com.sysabex.loginsdk.service.response;

public class TakePasswordResponse extends BaseResponse {

    public TakePasswordResponse() {
        super();
    }
}
