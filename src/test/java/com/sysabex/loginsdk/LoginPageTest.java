/*
 * Tests the SDK's normal login page: sign-in with number and password, local input checks, wrong
 * and expired passwords, and the captcha that repeated failures switch on. They also cover the
 * remember-me label and hint from the config, the forgot-password SMS and its three-button
 * variant, the take-password SMS and forget-user for a remembered device, and the three ways to
 * leave the first page. Every test starts the activity through SdkTestBase and works on its views
 * and the test server's record of calls.
 */
package com.sysabex.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.fragment.ChangePasswordFragment;
import com.sysabex.loginsdk.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginPageTest extends SdkTestBase {

    @Test
    public void signInReturnsTheAuthTokenAndSendsTheLastTenDigits() {
        LoginSDKMainActivity activity = start();
        // The number is typed with a leading 0, as 11 characters. The assertion at the end shows
        // that only the last ten digits reach the server as the username.
        signIn(activity, "0" + NUMBER, PASSWORD, false);

        Intent result = finished(activity);
        assertTrue(result.getBooleanExtra("success", false));
        assertTrue(result.getStringExtra("authToken").startsWith("AT-"));
        assertEquals("TcellLoginTypeServiceLogin", result.getStringExtra("loginType"));
        assertEquals(NUMBER, server.lastRequest("serviceLogin").get("username").getAsString());
    }

    @Test
    public void badInputShowsItsPopupAndSendsNothing() {
        LoginSDKMainActivity activity = start();
        // Nine and twelve digits are both rejected with the number popup, and the five-character
        // password "12345" gets the password popup. None of them sends a serviceLogin call.
        signIn(activity, "532123456", PASSWORD, false);
        assertEquals(activity.getString(R.string.lsdkLoginCheckUsername), popupText());
        closePopup();
        signIn(activity, "532123456789", PASSWORD, false);
        assertEquals(activity.getString(R.string.lsdkLoginCheckUsername), popupText());
        closePopup();
        signIn(activity, NUMBER, "12345", false);
        assertEquals(activity.getString(R.string.lsdkLoginCheckPass), popupText());

        assertEquals(0, server.calls("serviceLogin"));
    }

    @Test
    public void wrongPasswordReloadsThePageWithItsPopup() {
        LoginSDKMainActivity activity = start();
        LoginFragment first = (LoginFragment) page(activity);
        signIn(activity, NUMBER, "wrong-password", false);

        // A wrong password leaves the activity open but replaces the page with a new LoginFragment
        // instance, which shows the popup.
        waitForPopup(activity.getString(R.string.loginInvalidCredentials));
        assertTrue(page(activity) instanceof LoginFragment);
        assertFalse(page(activity) == first);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void expiredPasswordLeadsOnToChangePassword() {
        // When the server reports an expired password, closing its popup moves on to the
        // change-password page instead of finishing.
        user.passwordExpired = true;
        LoginSDKMainActivity activity = start();
        signIn(activity, NUMBER, PASSWORD, false);

        waitForPopup(activity.getString(R.string.loginPasswordExpired));
        closePopup();
        assertTrue(page(activity) instanceof ChangePasswordFragment);
    }

    @Test
    public void rememberMeLabelAndHintComeFromTheConfig() {
        app.rememberMeText = "Keep me signed in";
        // The label comes from rememberMeText. With an empty hint, only the label is checked.
        app.rememberMeHint = "";
        LoginSDKMainActivity activity = start();
        assertEquals("Keep me signed in", ((TextView) view(activity, R.id.checkBoxNormalLoginRememberMeHint)).getText().toString());
    }

    @Test
    public void rememberMeLabelFallsBackToTheDefaultWithoutText() {
        app.rememberMeText = "";
        app.rememberMeHint = "You stay signed in on this device.";
        LoginSDKMainActivity activity = start();
        // With empty rememberMeText, the label falls back to the SDK's default. Tapping the label
        // shows the hint from the config as a popup.
        assertEquals("Beni Hatırla", ((TextView) view(activity, R.id.checkBoxNormalLoginRememberMeHint)).getText().toString());

        click(activity, R.id.checkBoxNormalLoginRememberMeHint);
        assertEquals("You stay signed in on this device.", popupText());
    }

    @Test
    public void captchaTurnsOnAfterRepeatedWrongPasswordsAndGoesWithTheLogin() {
        LoginSDKMainActivity activity = start();
        for (int i = 1; i <= 3; i++) {
            signIn(activity, NUMBER, "wrong-password", false);
            // For i = 1 and 2, the server answers with invalid credentials. For i = 3, it answers
            // that a captcha is required, and the page then shows the captcha row.
            waitForPopup(activity.getString(i < 3 ? R.string.loginInvalidCredentials : R.string.loginCaptchaRequired));
            closePopup();
        }
        assertEquals(View.VISIBLE, view(activity, R.id.linearLloginPasswordCaptcha).getVisibility());
        // The captcha image loads on its own. Tapping refresh fetches a second one.
        waitFor(() -> ((ImageView) view(activity, R.id.imageviewloginPasswordCaptcha)).getDrawable() != null);

        click(activity, R.id.imageviewloginPasswordCaptchaRefresh);
        waitFor(() -> server.calls("captcha") == 2);

        // The correct password with the wrong captcha "x" is still refused, with the captcha
        // popup. Only server.captchaText() together with the password finishes the login.
        type(activity, R.id.editTextCaptcha, "x");
        signIn(activity, NUMBER, PASSWORD, false);
        waitForPopup(activity.getString(R.string.loginInvalidCaptcha));
        closePopup();

        type(activity, R.id.editTextCaptcha, server.captchaText());
        signIn(activity, NUMBER, PASSWORD, false);
        assertTrue(finished(activity).getBooleanExtra("success", false));
    }

    @Test
    public void forgotPasswordStartsTheSmsTo2222() {
        LoginSDKMainActivity activity = start();
        click(activity, R.id.buttonForgotPassword);

        // With no chooser in between, the tap starts a SENDTO intent to 2222 with the body
        // "SIFRE".
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:2222", sms.getDataString());
        assertEquals("SIFRE", sms.getStringExtra("sms_body"));
    }

    @Test
    public void forgotPasswordWithoutAnSmsAppSaysSo() {
        // checkActivities(true) makes Robolectric throw when no activity can handle a started
        // intent. Here the SDK turns that into the no-SMS-app popup.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LoginSDKMainActivity activity = start();
        click(activity, R.id.buttonForgotPassword);
        assertEquals(activity.getString(R.string.lsdkNoSmsApp), popupText());
    }

    @Test
    public void forgotPasswordOffersThreeButtonsWhenTheConfigSaysSo() {
        app.showNonSysabexInfo = true;
        LoginSDKMainActivity activity = start();
        click(activity, R.id.buttonForgotPassword);
        // With showNonSysabexInfo set, a dialog opens on every tap. button1 sends to 2222 and
        // button2 sends to 5550000000. button3 only closes the dialog, and no activity is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertEquals("smsto:2222", shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity, R.id.buttonForgotPassword);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals("smsto:5550000000", shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity, R.id.buttonForgotPassword);
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void takePasswordSendsTheSmsForTheRememberedNumber() {
        rememberThisDevice();
        LoginSDKMainActivity activity = start("isDirectLogin", "true");
        View button = view(activity, R.id.buttonTakePassword);
        // The take-password button is shown only for a remembered device opened with
        // isDirectLogin.
        assertEquals(View.VISIBLE, button.getVisibility());

        click(activity, R.id.buttonTakePassword);
        // After the tap, the button is disabled, and the server has sent the SMS with the current
        // password to that number.
        waitFor(() -> !button.isEnabled());
        assertEquals("Your password is " + PASSWORD, server.lastSms(NUMBER));
    }

    @Test
    public void takePasswordAnswerAfterLeavingIsDropped() {
        rememberThisDevice();
        LoginSDKMainActivity activity = start("isDirectLogin", "true");
        view(activity, R.id.buttonTakePassword).performClick();
        // The header's left button exits before the take-password answer arrives. Once that answer
        // is delivered, the result must still be "Service Login Exited".
        view(activity, R.id.lsdkImageViewHeaderLeft).performClick();
        controller.destroy();
        waitFor(() -> server.calls("sendSMS") == 1);
        settle();
        assertEquals("Service Login Exited", result(activity).getStringExtra("message"));
    }

    @Test
    public void forgetUserClearsTheAccountAndTakesATypedNumber() {
        rememberThisDevice();
        LoginSDKMainActivity activity = start("isDirectLogin", "true");
        // A remembered number is shown masked, with "*" characters.
        assertTrue(((TextView) view(activity, R.id.editTextNormalLoginMsisdn)).getText().toString().contains("*"));

        // Forget-user empties the number field and makes it editable, so a typed number is sent as
        // the username.
        click(activity, R.id.buttonNormalLoginForgotUser);
        TextView number = (TextView) view(activity, R.id.editTextNormalLoginMsisdn);
        assertEquals("", number.getText().toString());
        assertTrue(number.isFocusableInTouchMode());

        signIn(activity, NUMBER, PASSWORD, false);
        assertEquals(NUMBER, server.lastRequest("serviceLogin").get("username").getAsString());
        assertTrue(finished(activity).getBooleanExtra("success", false));
    }

    @Test
    public void leavingTheFirstPage() {
        LoginSDKMainActivity back = start();
        // The back button gives "Canceled" and the header's left button gives "Service Login
        // Exited". The free-text button, shown with the showFreeText and freeText extras, finishes
        // with success and "freeTextButtonClicked".
        back.onBackPressed();
        assertEquals("Canceled", finished(back).getStringExtra("message"));

        LoginSDKMainActivity exit = start();
        click(exit, R.id.lsdkImageViewHeaderLeft);
        assertEquals("Service Login Exited", finished(exit).getStringExtra("message"));

        LoginSDKMainActivity free = start("showFreeText", "true", "freeText", "Continue as guest");
        assertEquals("Continue as guest", ((TextView) view(free, R.id.buttonFreeText)).getText().toString());
        click(free, R.id.buttonFreeText);
        Intent result = finished(free);
        assertEquals("freeTextButtonClicked", result.getStringExtra("message"));
        assertTrue(result.getBooleanExtra("success", false));
    }
}
