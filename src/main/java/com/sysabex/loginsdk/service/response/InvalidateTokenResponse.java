/*
 * Adds no fields, so it exposes only BaseResponse's code, message and session id.
 */
package com.sysabex.loginsdk.service.response;

public class InvalidateTokenResponse extends BaseResponse {
}
