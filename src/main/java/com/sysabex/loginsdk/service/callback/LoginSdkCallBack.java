/*
 * Two-outcome result handler: typed response on success, exception on failure.
 */
package com.sysabex.loginsdk.service.callback;

public abstract class LoginSdkCallBack<T> {
    public abstract void onSuccess(T response);

    public abstract void onFail(Exception ex);
}
