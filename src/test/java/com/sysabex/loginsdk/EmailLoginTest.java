/*
 * Tests the e-mail page of the SDK under the flow2 and flow3 login types set in the app config of
 * the test server. In flow3, a one-time code sent by SMS comes first and then leads to the mail
 * page. In flow2, a remembered device goes straight to the mail page. sendAndConfirm drives the
 * final step: it types the address, sends, confirms the popup and returns the result. The other
 * tests cover an invalid address, a send that fails after the page is left, and resends of the
 * code for a remembered number.
 */
package com.sysabex.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import authapi.AuthApiStandIn;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.fragment.SendMailFragment;
import com.sysabex.loginsdk.fragment.VerifyOtpFragment;
import com.sysabex.loginsdk.service.ServicePaths;

import java.time.Duration;

import org.junit.Test;

public class EmailLoginTest extends SdkTestBase {

    /**
     * The tests check that this text begins with the number, either plain or masked, followed by a
     * space.
     */
    private static String description(LoginSDKMainActivity activity) {
        return ((TextView) view(activity, R.id.textViewDescription)).getText().toString();
    }

    /** Sends the mail, confirms the popup as the person does after reading it, and waits for the result. */
    private Intent sendAndConfirm(LoginSDKMainActivity activity) {
        type(activity, R.id.lsdkEditTextEmail, EMAIL);
        // R.id.lsdkButtonRememberMe is the send button on the mail page and also the continue
        // button of the first flow3 page.
        click(activity, R.id.lsdkButtonRememberMe);
        waitForPopup("We have sent a mail to " + EMAIL + ". Confirm it, then press OK.");
        // The server has recorded the mail before the popup is closed, and closing the popup is
        // what finishes the activity.
        assertNotNull(server.lastMail(EMAIL));
        closePopup();
        return finished(activity);
    }

    @Test
    public void flow3RunsTheCodeThenTheMailForThatNumber() {
        app.loginType = "flow3";
        LoginSDKMainActivity activity = start();
        // In flow3, the number is typed into the field that has the e-mail id, and it is sent off
        // as a one-time code request.
        type(activity, R.id.lsdkEditTextEmail, NUMBER);
        click(activity, R.id.lsdkButtonRememberMe);
        waitFor(() -> page(activity) instanceof VerifyOtpFragment);
        // Removing every non-digit from the SMS text leaves only the code to type as the PIN.
        OtpLoginTest.typePin(activity, server.lastSms(NUMBER).replaceAll("\\D", ""));
        waitFor(() -> page(activity) instanceof SendMailFragment);
        // The number was typed by hand here, so the mail page shows it unmasked.
        assertTrue(description(activity).startsWith(NUMBER + " "));

        Intent result = sendAndConfirm(activity);
        assertTrue(result.getBooleanExtra("success", false));
        assertTrue(result.getStringExtra("authToken").startsWith("AT-"));
    }

    @Test
    public void flow2OpensTheMailPageForTheRememberedNumber() {
        rememberThisDevice();
        app.loginType = "flow2";
        LoginSDKMainActivity activity = start("isDirectLogin", "true");
        assertTrue(page(activity) instanceof SendMailFragment);
        // The number of the remembered device is shown only in masked form.
        assertTrue(description(activity).startsWith(AuthApiStandIn.mask(NUMBER) + " "));

        assertTrue(sendAndConfirm(activity).getStringExtra("authToken").startsWith("AT-"));
    }

    @Test
    public void failedSendAfterLeavingThePageIsDropped() {
        app.loginType = "flow2";
        LoginSDKMainActivity activity = start();
        type(activity, R.id.lsdkEditTextEmail, EMAIL);
        // The host is changed after the page has loaded, so only the send request fails to
        // connect. The back press and destroy come first, and the result must stay "Canceled" when
        // the failure arrives later.
        ServicePaths.TEST_HOST = "http://127.0.0.1:1/";
        view(activity, R.id.lsdkButtonRememberMe).performClick();
        activity.onBackPressed();
        controller.destroy();
        settle();
        assertEquals("Canceled", result(activity).getStringExtra("message"));
    }

    @Test
    public void notAnAddressShowsItsPopupAndSendsNothing() {
        app.loginType = "flow2";
        LoginSDKMainActivity activity = start();
        // The text has no "@", so it is rejected locally with a popup and no sendEmail call is
        // made.
        type(activity, R.id.lsdkEditTextEmail, "ayse at mail");
        click(activity, R.id.lsdkButtonRememberMe);

        assertEquals(activity.getString(R.string.lsdk_mail_wrongmail_error), popupText());
        assertEquals(0, server.calls("sendEmail"));
    }

    @Test
    public void resentCodeForARememberedNumberKeepsTheNumberOnTheMailPage() {
        rememberThisDevice();
        app.loginType = "flow3";
        LoginSDKMainActivity activity = start("isDirectLogin", "true");
        click(activity, R.id.lsdkButtonRememberMe);
        waitFor(() -> page(activity) instanceof VerifyOtpFragment);
        // Three minutes of looper time pass before each resend, so the resend button can be used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        click(activity, R.id.lsdkButtonReSend);
        waitFor(() -> server.calls("sendOTP") == 2);
        // The code fields must reappear after the first resend before the second resend is tapped.
        waitFor(() -> view(activity, R.id.lsdkLinearLayoutEditTexts).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        click(activity, R.id.lsdkButtonReSend);
        waitFor(() -> server.calls("sendOTP") == 3);
        // Even after two resends, the request still identifies the remembered account by
        // AuthApiStandIn.encrypt of its number.
        assertEquals(AuthApiStandIn.encrypt(NUMBER), server.lastRequest("sendOTP").get("encryptedMsisdn").getAsString());

        OtpLoginTest.typePin(activity, server.lastSms(NUMBER).replaceAll("\\D", ""));
        waitFor(() -> page(activity) instanceof SendMailFragment);
        // After the code, the mail page shows the remembered number masked, not an empty or typed
        // value.
        assertTrue(description(activity).startsWith(AuthApiStandIn.mask(NUMBER) + " "));
    }
}
