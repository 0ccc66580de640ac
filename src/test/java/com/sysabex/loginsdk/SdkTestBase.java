package com.sysabex.loginsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import authapi.AuthApiStandIn;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ServicePaths;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the AuthAPI stand-in with one app (APP, chain CHAIN) and one user (NUMBER, PASSWORD,
 * EMAIL), points the SDK at it, and drives LoginSDKMainActivity as a host app and a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String APP = "app-1", CHAIN = "chain-1";
    protected static final String NUMBER = "5321234567", PASSWORD = "secret1", EMAIL = "ayse@mail.example";

    protected AuthApiStandIn server;
    protected AuthApiStandIn.App app;
    protected AuthApiStandIn.User user;
    /** Drives the activity that start() made last through its life cycle. */
    protected ActivityController<LoginSDKMainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Each test is a new process for the SDK: its session singleton starts empty.
        Field session = LoginSDKSession.class.getDeclaredField("sessionVariable");
        session.setAccessible(true);
        session.set(null, null);
        server = new AuthApiStandIn();
        app = server.addApp(APP, CHAIN);
        user = server.addUser(NUMBER, PASSWORD, EMAIL);
        // The server listens on a new free port each test, so the host is set again every time.
        ServicePaths.TEST_HOST = server.baseUrl();
        setDevice("device-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setDevice(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    protected static String deviceUniqueId() {
        return LoginSDKSession.getSession().getUniqueId();
    }

    /** Starts the activity with the given extras (name, value pairs) and runs it until it settles. */
    protected LoginSDKMainActivity start(String... extras) {
        return start(intent(extras));
    }

    protected static Intent intent(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSDKMainActivity.class);
        intent.putExtra("appId", APP);
        // Extras are name, value pairs, and an odd count throws on the last name. A name given
        // twice keeps the later value, so "appId" here replaces APP.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected LoginSDKMainActivity start(Intent intent) {
        // setup() runs create, start, resume and visible, so the first requests go out before this
        // returns.
        controller = Robolectric.buildActivity(LoginSDKMainActivity.class, intent).setup();
        LoginSDKMainActivity activity = controller.get();
        // Returns once there is a page or the activity is finishing, whichever comes first.
        waitFor(() -> activity.isFinishing() || page(activity) != null);
        return activity;
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms, about five seconds. The sleep gives the server and Volley's
        // threads time to answer, and idle() then delivers what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition that became true in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a moment, so that answers already on their way are delivered. */
    protected static void settle() {
        // Waits 300 ms of wall-clock time, not looper time.
        long until = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() >= until);
    }

    /** The page on top: the fragment whose view was added to the container last. */
    protected static Fragment page(LoginSDKMainActivity activity) {
        // Pending fragment transactions are committed on the looper, so it must run before the
        // lookup.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected static View view(Activity activity, int id) {
        Fragment top = page((LoginSDKMainActivity) activity);
        // Looks only inside the top page's view. It throws when there is no page yet.
        return top.getView().findViewById(id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        view(activity, id).performClick();
        // Lets the click's handlers and any answers already queued run before the test goes on.
        idle();
    }

    /** Types the number and password on the login page, ticks remember me or not, and signs in. */
    protected static void signIn(Activity activity, String number, String password, boolean rememberMe) {
        type(activity, R.id.editTextNormalLoginMsisdn, number);
        type(activity, R.id.editTextNormalLoginPassword, password);
        ((CheckBox) view(activity, R.id.checkBoxNormalLoginRememberMe)).setChecked(rememberMe);
        click(activity, R.id.buttonNormalLoginSignIn);
    }

    /** Signs in with remember me on this device, so that the stand-in keeps a remember-me record. */
    protected void rememberThisDevice() {
        LoginSDKMainActivity first = start();
        signIn(first, NUMBER, PASSWORD, true);
        finished(first);
    }

    protected static Intent result(Activity activity) {
        return shadowOf(activity).getResultIntent();
    }

    protected static Intent finished(Activity activity) {
        // The result intent is read only after finish, so a result set later is not seen.
        waitFor(activity::isFinishing);
        return result(activity);
    }

    /** The text of the newest popup, or null when none is showing. */
    protected static String popupText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts. Once it is closed this gives null, even if an older one
        // still shows.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView info = dialog.findViewById(R.id.loginSdkCommonPopupInfo);
        // A dialog without the common popup's text view also gives null.
        return info == null ? null : info.getText().toString();
    }

    protected static void waitForPopup(String text) {
        waitFor(() -> text.equals(popupText()));
    }

    protected static void closePopup() {
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCommonPopup).performClick();
        idle();
    }
}
