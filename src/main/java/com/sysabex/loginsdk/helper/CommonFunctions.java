/*
 * Static helpers shared across the login SDK: debug-only logging, toasts, one-button and loading
 * dialogs styled from the LoginSDKSession singleton, network and carrier checks, keyboard and view
 * tweaks, cookie and MD5 helpers, text re-decoding, input checks, and clearing remembered account
 * fields in the session. The network checks build on each other: isProcessPaid needs both
 * carrierIsSysabex and connectionIs3G, and connectionIsWifi is the negation of connectionIs3G. The
 * dialog helpers read colors and drawables from the session when they are called, so they show
 * whatever it holds at that moment. fixEncoding relies on validUTF8 to decide whether to re-decode
 * its input.
 */
package com.sysabex.loginsdk.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sysabex.loginsdk.R;
import com.sysabex.loginsdk.pojo.LoginSDKSession;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonFunctions {

    /**
     * Popup type keys for showPopupOneButton, matched case-insensitively; pass these fields rather
     * than literals so the spelling always matches.
     */
    public static String popupTypeError = "Error";
    public static String popupTypePositive = "Postive";
    public static String popupTypeInformation = "Information";

    /**
     * Writes only while CommonVariables.DEBUG_MODE is set, under CommonVariables.TAG;
     * Log_e_LoginSDK below works the same way at error level.
     */
    public static void Log_i_LoginSDK(String message) {
        if (CommonVariables.DEBUG_MODE) Log.i(CommonVariables.TAG, message);
    }

    public static void Log_e_LoginSDK(String message) {
        if (CommonVariables.DEBUG_MODE) Log.e(CommonVariables.TAG, message);
    }

    /**
     * Reads FLAG_DEBUGGABLE of the host app's own package; if the package lookup fails, appInfo
     * stays null and the result is false.
     */
    public static boolean isDebuggable(Context context) {
        PackageManager pacMan = context.getPackageManager();
        String pacName = context.getPackageName();

        ApplicationInfo appInfo = null;
        try {
            appInfo = pacMan.getApplicationInfo(pacName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log_e_LoginSDK("NameNotFoundException: isDebuggable - Could not find package");
            e.printStackTrace();
        }
        if (appInfo != null)
            return (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        else return false;
    }

    /**
     * Removes only the space character and leaves tabs, dashes and other separators: "0 53 12"
     * becomes "05312". A null number throws.
     */
    public static String numberSpaceRemover(String number) {
        return number.replaceAll(" ", "");
    }

    public static void showToastMessageFailure(Context context, String code, String message) {
        Toast.makeText(context, getStringFromXml(context, "serviceOnFailure"), Toast.LENGTH_LONG).show();
    }

    public static void showToastMessageFailure(Context context) {
        Toast.makeText(context, getStringFromXml(context, "serviceOnFailure"), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the raw code and message on separate lines of one long toast.
     */
    public static void showToastMessageSuccessError(Context context, String code, String message) {
        Toast.makeText(context, "ERROR CODE \n code: " + code + "\n message:  " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Scales by the display density and truncates: 3 dip at density 1.5 is 4.5 px, returned as 4.
     */
    public static int convertDipToPx(int dip, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }

    /**
     * Looks up a string resource by name in the app's package at run time, and returns "" for a
     * null context. getIdentifier gives 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public static String getStringFromXml(Context context, String name) {
        if (context != null) {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            return context.getString(id);
        } else {
            return "";
        }

    }

    /**
     * True only when there is an active network that reports both available and connected; the
     * null check comes first so the later calls never run on null.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True whenever connectionIs3G is false, which includes having no network at all or a missing
     * connectivity service.
     */
    public static boolean connectionIsWifi(Context context) {
        return !connectionIs3G(context);
    }

    /**
     * Returns true only when mobile is connected or connecting and Wi-Fi is neither; any null along
     * the way gives false.
     */
    public static boolean connectionIs3G(Context context) {

        ConnectivityManager conMan = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == conMan) {
            return false;
        } else if (null == conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                || null == conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) {
            return false;
        } else {
            if (null == conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    || null == conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState())
                return false;

            // Wi-Fi takes precedence over mobile data
            if (NetworkInfo.State.CONNECTED == conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                    || NetworkInfo.State.CONNECTING == conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState())
                return false;
            else if (NetworkInfo.State.CONNECTED == conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    || NetworkInfo.State.CONNECTING == conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState())
                return true;
            else return false;
        }
    }

    /**
     * Drops focus from the field, then asks the input method to hide the keyboard for the window
     * the field belongs to; HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on
     * screen.
     */
    public static void clearfocusAndHideKeyboard(Context context, EditText edtText) {
        edtText.clearFocus();
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edtText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Changes the window's soft input mode rather than dismissing the keyboard directly; the mode
     * takes effect when the window's input state is next applied, such as when it gains focus.
     */
    public static void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * View.setAlpha exists from API 11 on, hence the lint suppression and the version branch.
     */
    @SuppressLint("NewApi")
    public static void setAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Before API 11, a zero-length AlphaAnimation from alpha to alpha, held by
            // setFillAfter, keeps the view drawn at that opacity without changing any alpha
            // property of the view.
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Matches only when the operator name equals "sysabex" ignoring case and the operator code
     * splits into the expected MCC and MNC values.
     */
    public static boolean carrierIsSysabex(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String netWorkOperatorName = telephonyManager.getNetworkOperatorName();

        String networkOperator = telephonyManager.getNetworkOperator();
        Log_i_LoginSDK("networkOperator: " + networkOperator);
        Log_i_LoginSDK("netWorkOperatorName: " + netWorkOperatorName);

        if (networkOperator == null || netWorkOperatorName == null)
            return false;
        else {
            String MCC;
            String MNC;
            // getNetworkOperator gives the MCC followed by the MNC: the first three characters are
            // the MCC and the next two the MNC. A six-character code has its last digit ignored,
            // and a code shorter than five characters gives false.
            if (networkOperator != null && networkOperator.length() >= 5) {
                MCC = networkOperator.substring(0, 3);
                MNC = networkOperator.substring(3, 5);
                if (netWorkOperatorName.equalsIgnoreCase("sysabex") && MCC.equalsIgnoreCase("286") && MNC.equalsIgnoreCase("01"))
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Both checks must pass: the carrier matches, and mobile data is connected or connecting while
     * Wi-Fi is neither.
     */
    public static boolean isProcessPaid(Context context) {
        if (carrierIsSysabex(context) && connectionIs3G(context)) return true;
        else return false;
    }

    /**
     * Returns the value of the last cookie whose text contains cookieName. The match is by
     * substring, so the name of another cookie can also match, and the surrounding spaces are
     * kept. Returns null when the site has no cookies or no cookie matches.
     */
    public static String getCookie(String siteName, String cookieName) {
        String cookieValue = null;
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(siteName);
        if (cookies == null) {
            return null;
        }
        String[] cookieEntries = cookies.split("[;]");
        for (String cookie : cookieEntries) {
            if (cookie.contains(cookieName)) {
                // Splits on every "=", so a value that itself holds "=" is cut short: "t=a=b"
                // yields "a".
                String[] nameAndValue = cookie.split("[=]");
                // A cookie entry with no "=" makes nameAndValue hold one element, and this index
                // then throws.
                cookieValue = nameAndValue[1];
            }
        }
        return cookieValue;
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns 32 lowercase hex digits,
     * or null if MD5 is unavailable.
     */
    public static String getMd5String(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(text.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a leading
                // zero: byte 0x0A gives 0x10A, then "10a", then "0a".
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }


    /**
     * @param message      Value for message text
     * @param context      Value For getting context , cannot be null
     * @param positiveFunc Value For positive function , can be null
     */
    public static Dialog showPopupOneButton(String popupType, String message, Context context, View.OnClickListener positiveFunc) {
        // Not cancelable, so Back does not close it; it closes only through the button or a
        // dismiss call on the returned Dialog.
        final Dialog common_one_button_popup = new Dialog(context);
        common_one_button_popup.setCancelable(false);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after the content is set.
        common_one_button_popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        common_one_button_popup.setContentView(R.layout.login_sdk_popup_one_button);
        // The transparent window background shows the layout's own background instead of the
        // default dialog frame.
        common_one_button_popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView imageViewCommonPopupType = (ImageView) common_one_button_popup
                .findViewById(R.id.imageViewCommonPopupType);
        LoginSDKFontTextView textViewCommonPopupType = (LoginSDKFontTextView) common_one_button_popup
                .findViewById(R.id.loginSdkCommonPopupType);
        LoginSDKFontTextView textViewCommonPopupInfo = (LoginSDKFontTextView) common_one_button_popup
                .findViewById(R.id.loginSdkCommonPopupInfo);
        LoginSDKFontTextView buttonCommonPopup = (LoginSDKFontTextView) common_one_button_popup
                .findViewById(R.id.buttonCommonPopup);

        // Button background and text color come from the session at call time.
        buttonCommonPopup.setBackgroundDrawable(LoginSDKSession.getSession().getPositiveButtonDrawable());
        buttonCommonPopup.setTextColor(LoginSDKSession.getSession().getPositiveButtonTextColor());

        // Any other popupType leaves the icon and header text as the layout defines them.
        if (popupTypeError.equalsIgnoreCase(popupType)) {
            imageViewCommonPopupType.setImageResource(R.drawable.lsdk_icon_error);
            textViewCommonPopupType.setText(getStringFromXml(context, "commonPopupHeaderError"));
        } else if (popupTypePositive.equalsIgnoreCase(popupType)) {
            imageViewCommonPopupType.setImageResource(R.drawable.lsdk_icon_positive);
            textViewCommonPopupType.setText(getStringFromXml(context, "commonPopupHeaderPositive"));
        } else if (popupTypeInformation.equalsIgnoreCase(popupType)) {
            imageViewCommonPopupType.setImageResource(R.drawable.lsdk_icon_info);
            textViewCommonPopupType.setText(getStringFromXml(context, "commonPopupHeaderInfo"));
        }

        textViewCommonPopupInfo.setText(message);
        textViewCommonPopupInfo.setTextColor(LoginSDKSession.getSession().getPageTextColor());

        // With a caller listener, a click does not dismiss the dialog; that listener must dismiss
        // the returned Dialog itself.
        if (positiveFunc == null) {
            buttonCommonPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    common_one_button_popup.dismiss();
                }
            });

        } else {
            buttonCommonPopup.setOnClickListener(positiveFunc);
        }

        common_one_button_popup.show();
        return common_one_button_popup;
    }

    /**
     * Shows a spinner dialog that neither Back nor an outside touch closes; the caller must keep
     * the returned Dialog and dismiss it when the work ends.
     */
    public static Dialog LoadingPopup(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_sdk_progress_loader);
        dialog.setCanceledOnTouchOutside(false);
        ImageView imageViewCustomDialogCircle = (ImageView) dialog.findViewById(R.id.imageViewCustomDialogCircle);
        Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate_indefinitely);
        imageViewCustomDialogCircle.startAnimation(rotation);
        dialog.show();
        return dialog;
    }

    /**
     * Clears the remember-me token and client secret that the session holds, so the next start
     * does not sign in by itself with them.
     */
    public static void deleteRememberMeParams() {
        LoginSDKSession session = LoginSDKSession.getSession();
        session.setRememberMeTokenFromBackend(null);
        session.setClientSecretFromBackend(null);
    }

    /**
     * Forgets the remembered account: its masked and encrypted number and its remember-me data.
     */
    public static void deleteAccountParams() {
        LoginSDKSession session = LoginSDKSession.getSession();
        session.setMaskedMsisdn(null);
        session.setEncMsisdn(null);
        deleteRememberMeParams();
    }

    /**
     * Re-reads text whose UTF-8 bytes were decoded as single-byte characters. It encodes with
     * ISO-8859-1 and decodes as UTF-8 only when every character maps to one byte and the bytes
     * form valid UTF-8; otherwise it returns the input unchanged.
     */
    public static String fixEncoding(String latin1) {
        try {
            byte[] bytes = latin1.getBytes("ISO-8859-1");
            // Two guards apply. The bytes must be well-formed UTF-8, and decoding them back as
            // ISO-8859-1 must give the input again, which fails when a character above U+00FF was
            // replaced during encoding. Example: "Ã©" encodes to C3 A9, passes both checks and
            // becomes "é".
            if (!validUTF8(bytes) || !latin1.equals(new String(bytes, "ISO-8859-1"))) {
                return latin1;
            }
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return latin1;
        }
    }

    /**
     * Checks UTF-8 structure only: it skips a leading EF BB BF mark, passes bytes below 0x80, and
     * requires each lead byte to be followed by as many 10xxxxxx bytes as it announces.
     */
    public static boolean validUTF8(byte[] input) {
        int i = 0;
        // Check for BOM
        if (input.length >= 3 && (input[0] & 0xFF) == 0xEF
                && (input[1] & 0xFF) == 0xBB & (input[2] & 0xFF) == 0xBF) {
            i = 3;
        }

        int end;
        for (int j = input.length; i < j; ++i) {
            // input[i] is sign-extended to an int, but every mask below tests only the low eight
            // bits, so the sign has no effect.
            int octet = input[i];
            if ((octet & 0x80) == 0) {
                continue; // ASCII
            }

            // Check for UTF-8 leading byte
            if ((octet & 0xE0) == 0xC0) {
                end = i + 1;
            } else if ((octet & 0xF0) == 0xE0) {
                end = i + 2;
            } else if ((octet & 0xF8) == 0xF0) {
                end = i + 3;
            } else {
                return false;
            }

            // Leaves i on the last trailing byte, so the for loop's ++i moves on to the next
            // character. Example: C3 A9 sets end to i+1, reads A9, and A9 & 0xC0 is 0x80, so it is
            // valid.
            while (i < end) {
                i++;
                if (i >= input.length) {
                    // Truncated multi-byte sequence
                    return false;
                }
                octet = input[i];
                if ((octet & 0xC0) != 0x80) {
                    // Not a valid trailing byte
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Full match against Android's PHONE pattern; a null number throws.
     */
    public static boolean isValidPhoneNumber(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }

    /**
     * Null or empty input gives false before the EMAIL_ADDRESS pattern is tried.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Any asterisk marks the number as masked; a null msisdn throws.
     */
    public static boolean isMsisdnMasked(String msisdn) {
        return msisdn.contains("*");
    }

    /**
     * Checks only the length: 10 or 11 characters pass, so "1234567890" is valid, and the
     * characters themselves are not examined.
     */
    public static boolean isMsisdnValid(String msisdn) {
        if (TextUtils.isEmpty(msisdn)) {
            return false;
        } else if (msisdn.length() < 10 || msisdn.length() > 11) {
            return false;
        } else {
            return true;
        }
    }

}
