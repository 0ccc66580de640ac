/*
 * Checks the first start of the activity: a header extra that styles the login page, a page that
 * gets ready while the activity is stopped, the Env extra, and an unknown appId.
 */
package com.sysabex.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.fragment.LoginFragment;
import com.sysabex.loginsdk.service.ServicePaths;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends SdkTestBase {

    @Test
    public void newDeviceShowsTheLoginPageStyledFromTheExtras() {
        LoginSDKMainActivity activity = start("headerTitle", "Welcome to Shop");

        assertTrue(page(activity) instanceof LoginFragment);
        assertEquals("Welcome to Shop", ((TextView) view(activity, R.id.lsdkTextViewHeader)).getText().toString());
    }

    @Test
    public void pageReadyWhileInTheBackgroundShowsOnReturn() {
        controller = Robolectric.buildActivity(LoginSDKMainActivity.class, intent()).setup();
        // Stops the activity after saving state, before the getAppConfig answer is delivered, so
        // the page is added while stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        LoginSDKMainActivity activity = controller.get();
        waitFor(() -> page(activity) != null);

        controller.start().resume();
        assertTrue(page(activity) instanceof LoginFragment);
        assertTrue(page(activity).isResumed());
    }

    @Test
    public void prodInAnyCaseGoesToTheProductionHost() {
        ServicePaths.PROD_HOST = server.baseUrl();
        // Nothing listens on port 1, so the login page can only come from the production host.
        ServicePaths.TEST_HOST = "http://127.0.0.1:1/";

        assertTrue(page(start("Env", "prod")) instanceof LoginFragment);
    }

    @Test
    public void unknownAppIdReturnsTheConfigFailure() {
        // Overrides the base's appId, and the server answers getAppConfig with code "102" for this
        // one.
        Intent result = finished(start("appId", "no-such-app"));

        assertFalse(result.getBooleanExtra("success", true));
        assertEquals("getappconfig Failed", result.getStringExtra("message"));
    }
}
