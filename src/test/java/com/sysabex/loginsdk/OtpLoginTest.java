/*
 * Checks one-time-pin sign-in against the local server. Each test sets the app's loginType to
 * "flow1" and sends a number from the SendOtpFragment page. Where the test gets that far, it types
 * the pin from the server's SMS inbox on the VerifyOtpFragment page. Server counters such as
 * calls("sendOTP") start at zero in each test.
 */
package com.sysabex.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import authapi.AuthApiStandIn;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.fragment.LoginFragment;
import com.sysabex.loginsdk.fragment.SendOtpFragment;
import com.sysabex.loginsdk.fragment.VerifyOtpFragment;

import java.time.Duration;

import org.junit.Test;

public class OtpLoginTest extends SdkTestBase {

    /**
     * Starts the activity, insists that the send page is on top, and presses lsdkButtonRememberMe,
     * the button these tests expect to send the number. A null number leaves the field as the page
     * filled it.
     */
    private LoginSDKMainActivity sendCodeTo(String number, String... extras) {
        LoginSDKMainActivity activity = start(extras);
        assertTrue(page(activity) instanceof SendOtpFragment);
        if (number != null) type(activity, R.id.lsdkEditTextEmail, number);
        click(activity, R.id.lsdkButtonRememberMe);
        return activity;
    }

    /** Types the pin that the phone got by SMS into the four boxes. */
    static void typePin(LoginSDKMainActivity activity, String pin) {
        int[] boxes = {R.id.lsdkEditTextOtp1, R.id.lsdkEditTextOtp2, R.id.lsdkEditTextOtp3, R.id.lsdkEditTextOtp4};
        for (int i = 0; i < 4; i++) {
            type(activity, boxes[i], pin.substring(i, i + 1));
            // The page moves focus to the next box after each digit, and the last box has no next
            // one to check.
            if (i < 3) assertTrue(view(activity, boxes[i + 1]).isFocused());
        }
        idle();
    }

    @Test
    public void typedNumberAndPinReturnTheAuthToken() {
        app.loginType = "flow1";
        LoginSDKMainActivity activity = sendCodeTo(NUMBER);
        waitFor(() -> page(activity) instanceof VerifyOtpFragment);
        assertEquals(NUMBER, ((TextView) view(activity, R.id.lsdkTextViewMsisdn)).getText().toString());

        // The SMS reads, for example, "Your sign-in code is 0427", and dropping every non-digit
        // leaves "0427".
        typePin(activity, server.lastSms(NUMBER).replaceAll("\\D", ""));
        Intent result = finished(activity);
        assertTrue(result.getBooleanExtra("success", false));
        // Server tokens are kind + "-" + base64, and the token returned after a verified pin is
        // issued with kind "AT".
        assertTrue(result.getStringExtra("authToken").startsWith("AT-"));
    }

    @Test
    public void badNumberShowsItsPopupAndSendsNothing() {
        app.loginType = "flow1";
        // With five digits, the SDK is expected to refuse the number on the phone, so no sendOTP
        // request is recorded.
        LoginSDKMainActivity activity = sendCodeTo("53212");
        assertEquals(activity.getString(R.string.lsdkLoginCheckUsername), popupText());
        assertEquals(0, server.calls("sendOTP"));
    }

    @Test
    public void rememberedNumberGoesEncryptedAndAnotherNumberCanBeTyped() {
        rememberThisDevice();
        app.loginType = "flow1";
        LoginSDKMainActivity activity = sendCodeTo(null, "isDirectLogin", "true");
        waitFor(() -> page(activity) instanceof VerifyOtpFragment);
        // mask keeps the first three and last two digits, so "5321234567" shows as "532*****67".
        assertEquals(AuthApiStandIn.mask(NUMBER), ((TextView) view(activity, R.id.lsdkTextViewMsisdn)).getText().toString());
        assertEquals(AuthApiStandIn.encrypt(NUMBER), server.lastRequest("sendOTP").get("encryptedMsisdn").getAsString());
        // Only the encrypted form goes out, and the server's number() decrypts it when msisdn and
        // username are absent.
        assertNull(server.lastRequest("sendOTP").get("msisdn"));

        activity.onBackPressed();
        click(activity, R.id.lsdkButtonOtherMsisdn);
        assertEquals("", ((TextView) view(activity, R.id.lsdkEditTextEmail)).getText().toString());
        type(activity, R.id.lsdkEditTextEmail, NUMBER);
        click(activity, R.id.lsdkButtonRememberMe);
        waitFor(() -> server.calls("sendOTP") == 2);
        assertEquals(NUMBER, server.lastRequest("sendOTP").get("msisdn").getAsString());
    }

    @Test
    public void wrongPinShowsTheServerMessage() {
        app.loginType = "flow1";
        LoginSDKMainActivity activity = sendCodeTo(NUMBER);
        waitFor(() -> page(activity) instanceof VerifyOtpFragment);
        String pin = server.lastSms(NUMBER).replaceAll("\\D", "");
        // Types any four digits other than the real pin: "0000", or "1111" when the pin happens to
        // be "0000".
        typePin(activity, pin.equals("0000") ? "1111" : "0000");

        waitForPopup("The code is wrong");
    }

    @Test
    public void afterTheTimerResendSendsANewPin() {
        app.loginType = "flow1";
        LoginSDKMainActivity activity = sendCodeTo(NUMBER);
        waitFor(() -> page(activity) instanceof VerifyOtpFragment);
        // Moves the main looper's clock three minutes ahead and runs every delayed task due by
        // then, so the pin boxes are expected to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(View.GONE, view(activity, R.id.lsdkLinearLayoutEditTexts).getVisibility());

        click(activity, R.id.lsdkButtonReSend);
        waitFor(() -> server.calls("sendOTP") == 2);
        waitFor(() -> view(activity, R.id.lsdkLinearLayoutEditTexts).getVisibility() == View.VISIBLE);
        assertEquals(NUMBER, server.lastRequest("sendOTP").get("msisdn").getAsString());
    }

    @Test
    public void unknownNumberFallsBackToThePasswordPage() {
        app.loginType = "flow1";
        // This number has no account, so the server answers code "200" and texts nothing; the SDK
        // is expected to offer the password page.
        LoginSDKMainActivity activity = sendCodeTo("5559876543");
        waitFor(() -> page(activity) instanceof LoginFragment);
        assertNull(server.lastSms("5559876543"));
    }
}
