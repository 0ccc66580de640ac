/*
 * Tests light login, where the server recognises the user from the mobile network. The tests cover
 * the remember-me offer page, its yes and no answers, the config switch that skips the offer, and
 * the offer page's background colour. Before every test, onSysabexMobileData makes the phone look
 * like it uses mobile data on that carrier and tells the server which number belongs to the
 * network. Tests opt in with the extra "dll" set to "false". Without it, as dllSkipsLightLogin
 * shows, no lightLogin call is made.
 */
package com.sysabex.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import authapi.AuthApiStandIn;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.fragment.LoginFragment;
import com.sysabex.loginsdk.fragment.RememberMeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LightLoginTest extends SdkTestBase {

    /** A phone on carrier "sysabex" (28601) with mobile data and no Wi-Fi, and its user on the network. */
    @Before
    public void onSysabexMobileData() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("sysabex");
        shadowOf(telephony).setNetworkOperator("28601");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is set to connected and Wi-Fi to disconnected, so mobile data is the only network
        // the SDK can find.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The server answers light login with this number for the current network.
        server.setMobileSubscriber(NUMBER);
    }

    private RememberMeFragment offer(LoginSDKMainActivity activity) {
        // Fails the test unless the remember-me offer is the page now shown.
        assertTrue(page(activity) instanceof RememberMeFragment);
        return (RememberMeFragment) page(activity);
    }

    @Test
    public void yesOnTheOfferReturnsTheRememberMeToken() {
        LoginSDKMainActivity activity = start("dll", "false");
        offer(activity);
        // The offer text names the account only by its masked number.
        assertTrue(((TextView) view(activity, R.id.rememberMeInformationText)).getText().toString()
                .contains(AuthApiStandIn.mask(NUMBER)));

        // "Yes" returns a token starting with "RM-" and makes the server remember this device's
        // unique id.
        click(activity, R.id.rememberMeYesButton);
        Intent result = finished(activity);
        assertEquals("LightLogin with rememberMe Success", result.getStringExtra("message"));
        assertTrue(result.getStringExtra("authToken").startsWith("RM-"));
        assertTrue(server.remembers(deviceUniqueId()));
    }

    @Test
    public void noReturnsTheAuthTokenAndTheOfferStaysAwayForAWeek() {
        LoginSDKMainActivity activity = start("dll", "false");
        offer(activity);
        // "No" returns a plain token starting with "AT-".
        click(activity, R.id.rememberMeNoButton);
        Intent result = finished(activity);
        assertEquals("LightLogin without rememberMe Success", result.getStringExtra("message"));
        assertTrue(result.getStringExtra("authToken").startsWith("AT-"));

        // A second start straight after "No" skips the offer and finishes at once as
        // TcellLoginTypeLightLogin with an "AT-" token.
        Intent again = finished(start("dll", "false"));
        assertEquals("LightLogin without rememberMe Success", again.getStringExtra("message"));
        assertEquals("TcellLoginTypeLightLogin", again.getStringExtra("loginType"));
        assertTrue(again.getStringExtra("authToken").startsWith("AT-"));
    }

    @Test
    public void skippingTheOfferAsksForTheTokenDirectly() {
        // With the offer switched off in the config, the activity finishes without a page, as a
        // remember-me login with an "RM-" token.
        app.skip3gRememberMeScreen = true;
        Intent result = finished(start("dll", "false"));

        assertTrue(result.getBooleanExtra("success", false));
        assertEquals("TcellLoginTypeLightLoginRememberMe", result.getStringExtra("loginType"));
        assertTrue(result.getStringExtra("authToken").startsWith("RM-"));
    }

    @Test
    public void dllSkipsLightLogin() {
        assertTrue(page(start()) instanceof LoginFragment);
        assertEquals(0, server.calls("lightLogin"));
    }

    @Test
    public void offerPageTakesThePageBackgroundColour() {
        Intent intent = intent("dll", "false");
        // The extra holds a colour resource id. The offer page's root must show that colour
        // resolved from the resources, not the raw id.
        intent.putExtra("pageBackgroundColor", R.color.lsdk_gray_background);
        LoginSDKMainActivity activity = start(intent);
        offer(activity);

        int grey = activity.getResources().getColor(R.color.lsdk_gray_background);
        assertEquals(grey, ((ColorDrawable) view(activity, R.id.linearLayoutBaseRememberMe).getBackground()).getColor());
    }
}
