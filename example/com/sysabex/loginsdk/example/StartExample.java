/*
 * Runs the SDK's login screen against a local AuthApiStandIn server inside a Robolectric test,
 * then calls LoginSdk.logOut and prints both outcomes. Each wait is a bounded poll that sleeps
 * briefly and then drains the main looper through runMainLooper, because network answers only
 * reach the SDK's code when that looper runs. The order matters: the server gets its app and user
 * and ServicePaths.TEST_HOST is assigned before the activity is built, the page or result is read
 * only after the poll ends, and the server is stopped last.
 */
package com.sysabex.loginsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import authapi.AuthApiStandIn;

import com.sysabex.loginsdk.R;
import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.helper.LoginSdk;
import com.sysabex.loginsdk.service.ServicePaths;
import com.sysabex.loginsdk.service.callback.LoginSdkCallBack;
import com.sysabex.loginsdk.service.callback.LogoutResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host app's part, under Robolectric (the Android host here): starts the AuthAPI stand-in
 * with one app and one user, points the SDK at it, starts LoginSDKMainActivity, prints the screen
 * it shows (or its result), then logs out and prints what the callback got.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        AuthApiStandIn server = new AuthApiStandIn();
        server.addApp("shop-app", "chain-7");
        server.addUser("5321234567", "secret1", "ayse@mail.example");
        // Assigned before the activity is built, so that requests sent while the activity starts
        // already go to this server.
        ServicePaths.TEST_HOST = server.baseUrl();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSDKMainActivity.class)
                .putExtra(LoginSdk.KEY_APP_ID, "shop-app")
                .putExtra(LoginSdk.KEY_HEADER_TITLE, "Shop sign-in");
        // setup() takes the activity through create, start, resume and visible, so the SDK's first
        // page or its first request has been started by the time this returns.
        LoginSDKMainActivity activity = Robolectric.buildActivity(LoginSDKMainActivity.class, intent).setup().get();
        Fragment page = null;
        // At most 500 rounds of about 10 ms each, so roughly five seconds or more before giving
        // up. The loop ends early once a fragment sits in R.id.container, or once the SDK finishes
        // without showing a page.
        for (int i = 0; i < 500 && page == null && !activity.isFinishing(); i++) {
            runMainLooper();
            page = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // A finishing activity has already set its result intent, so every extra in it is printed
        // instead of a page.
        if (activity.isFinishing()) {
            Bundle result = shadowOf(activity).getResultIntent().getExtras();
            for (String key : result.keySet()) {
                System.out.println("Result " + key + " = " + result.get(key));
            }
        } else {
            TextView header = page.getView().findViewById(R.id.lsdkTextViewHeader);
            System.out.println("Screen shown: " + page.getClass().getSimpleName() + ", header \"" + header.getText() + "\"");
        }

        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but still has to hand back a value.
        final String[] answer = new String[1];
        LoginSdk.logOut(activity, new LoginSdkCallBack<LogoutResponse>() {
            @Override
            public void onSuccess(LogoutResponse response) {
                answer[0] = "onSuccess, code " + response.getCode();
            }

            @Override
            public void onFail(Exception ex) {
                answer[0] = "onFail, " + ex.getMessage();
            }
        });
        // Polls until either onSuccess or onFail has written the answer, with the same 500-round
        // limit as the page wait.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            runMainLooper();
        }
        System.out.println("Logout callback: " + answer[0]);
        server.stop();
    }

    /** Volley delivers its answers on the main looper. */
    private static void runMainLooper() throws InterruptedException {
        // The sleep gives Volley's network thread time to get an answer, and idle() then runs
        // every task already posted to the main looper, including that answer.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
