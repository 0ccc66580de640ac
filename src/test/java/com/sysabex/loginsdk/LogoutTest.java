/*
 * Tests LoginSdk.logOut and the isLogout extra against a remembered device. logOut stores
 * whichever callback runs in success or failure, and polls until one is set. The tests show that
 * the server forgets the device on success. They also show that the local remember-me token is
 * cleared even when the server cannot be reached, and that isLogout finishes the activity with
 * success at once.
 */
package com.sysabex.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.fragment.LoginFragment;
import com.sysabex.loginsdk.helper.LoginSdk;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.callback.LoginSdkCallBack;
import com.sysabex.loginsdk.service.callback.LogoutResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LogoutTest extends SdkTestBase {

    /**
     * JUnit builds a new instance for each test, so both fields start out null, and the callback
     * sets only one of them.
     */
    private LogoutResponse success;
    private Exception failure;

    private void logOut() {
        LoginSdk.logOut(RuntimeEnvironment.getApplication(), new LoginSdkCallBack<LogoutResponse>() {
            @Override
            public void onSuccess(LogoutResponse response) {
                success = response;
            }

            @Override
            public void onFail(Exception ex) {
                failure = ex;
            }
        });
        waitFor(() -> success != null || failure != null);
    }

    @Test
    public void logOutForgetsTheDeviceSoTheNextStartShowsTheLoginPage() {
        rememberThisDevice();
        assertTrue(server.remembers(deviceUniqueId()));

        logOut();
        assertEquals("0", success.getCode());
        assertFalse(server.remembers(deviceUniqueId()));
        // After logout, the session has no remember-me token, so the next start shows the login
        // page and makes no authToken call.
        assertNull(LoginSDKSession.getSession().getRememberMeTokenFromBackend());

        LoginSDKMainActivity activity = start();
        assertTrue(page(activity) instanceof LoginFragment);
        assertEquals(0, server.calls("authToken"));
    }

    @Test
    public void failedLogOutReportsOnFailAndStillClearsTheLocalData() {
        rememberThisDevice();
        start("isDirectLogin", "true");
        // The server is stopped before logOut, so the request fails. onFail runs, onSuccess does
        // not, and the local token is cleared anyway.
        server.stop();

        logOut();
        assertNotNull(failure);
        assertNull(success);
        assertNull(LoginSDKSession.getSession().getRememberMeTokenFromBackend());
    }

    @Test
    public void logoutExtraLogsOutAndReturnsAtOnce() {
        rememberThisDevice();
        // The result is there as soon as the activity finishes. The server forgets the device
        // later, so that check has to poll.
        Intent result = finished(start("isLogout", "true"));

        assertTrue(result.getBooleanExtra("success", false));
        assertEquals("logout success", result.getStringExtra("message"));
        waitFor(() -> !server.remembers(deviceUniqueId()));
    }
}
