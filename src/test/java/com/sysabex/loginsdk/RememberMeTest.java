/*
 * Checks remembered-device sign-in. A first run signs in by password with remember me ticked, so
 * the server keeps a record with a remember-me token and client secret for this device and the
 * app's chain. Later starts on the same device are judged by their result intent.
 */
package com.sysabex.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.fragment.LoginFragment;
import com.sysabex.loginsdk.pojo.LoginSDKSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RememberMeTest extends SdkTestBase {

    @Test
    public void rememberedDeviceSignsInByItselfOnTheNextStart() {
        LoginSDKMainActivity first = start();
        signIn(first, NUMBER, PASSWORD, true);
        Intent firstResult = finished(first);
        // The remember-me token, with the server's "RM-" prefix, is returned rather than the "AT-"
        // auth token.
        assertTrue(firstResult.getStringExtra("authToken").startsWith("RM-"));
        assertEquals("TcellLoginTypeServiceLogin", firstResult.getStringExtra("loginType"));

        // The device id is the same as in the first run, so the server finds the record and
        // accepts its client secret.
        Intent result = finished(start());
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals("AuthToken with rememberMe Success", result.getStringExtra("message"));
        assertEquals("TcellLoginTypeRememberMe", result.getStringExtra("loginType"));
        assertTrue(result.getStringExtra("authToken").startsWith("AT-"));
        assertEquals(server.lastRequest("authToken").get("clientSecret").getAsString(), result.getStringExtra("clientSecret"));
    }

    @Test
    public void refusedSecretClearsTheRememberMeDataAndShowsTheLoginPage() {
        rememberThisDevice();
        // The record stays, but from now on its secret is refused with code "103".
        server.expireRememberMe(deviceUniqueId());

        LoginSDKMainActivity activity = start();
        assertTrue(page(activity) instanceof LoginFragment);
        assertEquals("The client secret is refused", popupText());
        assertNull(LoginSDKSession.getSession().getRememberMeTokenFromBackend());
        assertNull(LoginSDKSession.getSession().getClientSecretFromBackend());
    }

    @Test
    public void refusedSecretWithoutTheLoginPageReturnsAFailure() {
        rememberThisDevice();
        server.expireRememberMe(deviceUniqueId());

        // With showLoginPage "false", the same refusal ends the activity with a failure instead.
        Intent result = finished(start("showLoginPage", "false"));
        assertFalse(result.getBooleanExtra("success", true));
        assertEquals("RequestAuthToken Failed", result.getStringExtra("message"));
    }

    @Test
    public void directLoginShowsTheConfiguredPageWithoutSigningInByItself() {
        rememberThisDevice();
        LoginSDKMainActivity activity = start("isDirectLogin", "true");

        assertTrue(page(activity) instanceof LoginFragment);
        assertEquals(0, server.calls("authToken"));
    }

    @Test
    public void withoutTheLoginPageNothingRememberedReturnsAFailure() {
        // Nothing is remembered, and the server's lightLogin fails with code "3" because these
        // tests set no mobile subscriber.
        Intent result = finished(start("showLoginPage", "false"));
        assertFalse(result.getBooleanExtra("success", true));
        assertEquals("LightLogin Failed", result.getStringExtra("message"));
    }

    @Test
    public void hidePreloaderShowsNoLoadingDialog() {
        start("hidePreloader", "true");
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // getShownDialogs keeps every dialog shown during the test, so this checks that the normal
        // start adds one.
        start();
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
    }
}
