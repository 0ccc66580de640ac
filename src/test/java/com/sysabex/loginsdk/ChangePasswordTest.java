/*
 * Tests the change-password page of LoginSDKMainActivity against the test server from SdkTestBase.
 * They cover local input checks that send nothing, success followed by a sign-in with the new
 * password, and server rejections that escalate to a captcha. They also cover an answer that
 * arrives after the user has left, the encoding helper for Turkish server text, and a remembered
 * account whose number field is hidden. Each test opens the page through openChangePassword and
 * submits through change.
 */
package com.sysabex.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.fragment.ChangePasswordFragment;
import com.sysabex.loginsdk.fragment.LoginFragment;
import com.sysabex.loginsdk.helper.CommonFunctions;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ChangePasswordTest extends SdkTestBase {

    /**
     * The same id, R.id.buttonChangePassword, opens this page from the first page and later
     * submits the form in change, so this tap must come before any call to change.
     */
    private LoginSDKMainActivity openChangePassword(String... extras) {
        LoginSDKMainActivity activity = start(extras);
        click(activity, R.id.buttonChangePassword);
        assertTrue(page(activity) instanceof ChangePasswordFragment);
        return activity;
    }

    /**
     * A null number leaves the number field alone, which is needed when that field is hidden for a
     * remembered account. An empty string is typed on purpose to trigger the local number check.
     */
    private static void change(LoginSDKMainActivity activity, String number, String old, String next, String repeat) {
        if (number != null) type(activity, R.id.editTextChangePassMsisdn, number);
        type(activity, R.id.editTextChangePassOld, old);
        type(activity, R.id.editTextChangePassNew, next);
        type(activity, R.id.editTextChangePassNewRe, repeat);
        click(activity, R.id.buttonChangePassword);
    }

    @Test
    public void changedPasswordSignsIn() {
        LoginSDKMainActivity activity = openChangePassword();
        // The number is typed with a leading 0, and the change still succeeds.
        change(activity, "0" + NUMBER, PASSWORD, "newpass1", "newpass1");
        waitForPopup(activity.getString(R.string.changePassword_Success));
        closePopup();

        // Going back must return to the login page. Signing in there with "newpass1" proves that
        // the server stored the new password.
        activity.onBackPressed();
        assertTrue(page(activity) instanceof LoginFragment);
        signIn(activity, NUMBER, "newpass1", false);
        assertTrue(finished(activity).getBooleanExtra("success", false));
    }

    @Test
    public void badInputShowsItsPopupAndSendsNothing() {
        LoginSDKMainActivity activity = openChangePassword();
        // Each of the three inputs is rejected on the device with its own popup: the
        // five-character password, the mismatched repeat, and then the empty number.
        change(activity, NUMBER, PASSWORD, "short", "short");
        assertEquals(activity.getString(R.string.changePassword_newPassword), popupText());
        closePopup();
        change(activity, NUMBER, PASSWORD, "newpass1", "newpass2");
        assertEquals(activity.getString(R.string.changePassword_passwordMatch), popupText());
        closePopup();
        change(activity, "", PASSWORD, "newpass1", "newpass1");
        assertEquals(activity.getString(R.string.changePassInvalidUserName), popupText());

        // Zero changePassword calls confirms that all three rejections happened before any request
        // was sent.
        assertEquals(0, server.calls("changePassword"));
    }

    @Test
    public void serverCodesShowTheMessageOrReloadWithTheCaptcha() {
        LoginSDKMainActivity activity = openChangePassword();
        change(activity, NUMBER, "wrong-old", "newpass1", "newpass1");
        // This popup text is the server's own message rather than a string resource, and the first
        // two wrong attempts both show it.
        waitForPopup("Wrong number or current password");
        closePopup();
        change(activity, NUMBER, "wrong-old", "newpass1", "newpass1");
        waitForPopup("Wrong number or current password");
        closePopup();
        // The current fragment is kept so that the test can later assert that the third rejection
        // replaced the page with a new instance.
        ChangePasswordFragment before = (ChangePasswordFragment) page(activity);
        change(activity, NUMBER, "wrong-old", "newpass1", "newpass1");

        waitForPopup(activity.getString(R.string.changePassInvalidCaptcha));
        closePopup();
        assertFalse(page(activity) == before);
        assertEquals(View.VISIBLE, view(activity, R.id.linearChangePasswordCaptcha).getVisibility());
        // The rebuilt page fetches one captcha. After the wrong captcha "x", a second one is
        // fetched, so each rejected captcha costs one new image.
        waitFor(() -> server.calls("captcha") == 1);

        type(activity, R.id.editTextChangePasswordCaptcha, "x");
        change(activity, NUMBER, PASSWORD, "newpass1", "newpass1");
        waitForPopup(activity.getString(R.string.changePassInvalidCaptcha));
        closePopup();
        waitFor(() -> server.calls("captcha") == 2);

        // server.captchaText() is the answer to the captcha the server issued most recently, so
        // only this attempt passes.
        type(activity, R.id.editTextChangePasswordCaptcha, server.captchaText());
        change(activity, NUMBER, PASSWORD, "newpass1", "newpass1");
        waitForPopup(activity.getString(R.string.changePassword_Success));
    }

    @Test
    public void answerAfterGoingBackIsDropped() {
        LoginSDKMainActivity activity = openChangePassword();
        type(activity, R.id.editTextChangePassMsisdn, NUMBER);
        type(activity, R.id.editTextChangePassOld, PASSWORD);
        type(activity, R.id.editTextChangePassNew, "newpass1");
        type(activity, R.id.editTextChangePassNewRe, "newpass1");
        // Pressing back right after the tap means the answer arrives with the change-password page
        // already gone. The test waits for the server to get the call, lets the answer be
        // delivered, and checks that the login page is still shown.
        view(activity, R.id.buttonChangePassword).performClick();
        activity.onBackPressed();
        waitFor(() -> server.calls("changePassword") == 1);
        settle();
        assertTrue(page(activity) instanceof LoginFragment);
    }

    @Test
    public void serverTextReadAsLatin1IsRepairedAndTurkishTextIsKept() {
        String text = "\u015eifreniz de\u011fi\u015ftirildi, te\u015fekk\u00fcrler";
        // Turkish text is encoded as UTF-8 bytes and decoded as ISO-8859-1, which garbles every
        // non-ASCII letter. The helper must restore the original text, and it must also leave text
        // that was already correct unchanged.
        assertEquals(text, CommonFunctions.fixEncoding(new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)));
        assertEquals(text, CommonFunctions.fixEncoding(text));
    }

    @Test
    public void rememberedAccountChangesByItsEncryptedNumber() {
        rememberThisDevice();
        // With a remembered device and isDirectLogin, the number field is hidden, so change is
        // called with a null number.
        LoginSDKMainActivity activity = openChangePassword("isDirectLogin", "true");
        assertEquals(View.GONE, view(activity, R.id.editTextChangePassMsisdn).getVisibility());

        change(activity, null, PASSWORD, "newpass1", "newpass1");
        waitForPopup(activity.getString(R.string.changePassword_Success));
        // The request carries no msisdn, yet the stored password of the account still becomes
        // "newpass1".
        assertNull(server.lastRequest("changePassword").get("msisdn"));
        assertEquals("newpass1", user.password);
    }
}
