/*
 * Adds nothing of its own, so it carries only BaseResponse's code, message and session id.
 */
package com.sysabex.loginsdk.service.response;

public class SendOTPResponse extends BaseResponse {
}
