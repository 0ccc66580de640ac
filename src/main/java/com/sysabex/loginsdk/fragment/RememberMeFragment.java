/*
 * Asks the user whether to be remembered after a login, styling the page from the LoginSDKSession
 * colours and drawables, then ends the host activity with RESULT_OK and a result intent. Tapping
 * No records the first rejection time in private SharedPreferences and returns the session auth
 * token with loginType "3glogin". Tapping Yes posts a remember-me token request. A success code
 * returns the token from the response; any other code or a network error falls back to the same
 * result as No. Each path sets status "0", so callers tell outcomes apart by message, authToken
 * and loginType, and onAttach must run before any tap because every handler uses mActivity.
 */
package com.sysabex.loginsdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.loginsdk.R;
import com.sysabex.loginsdk.helper.LoginSDKFontTextView;
import com.sysabex.loginsdk.helper.LoginSDKRequestHelper;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ErrorCodes;
import com.sysabex.loginsdk.service.response.RequestRememberMeTokenResponse;

import java.util.Date;

import org.json.JSONObject;

public class RememberMeFragment extends BaseFragment {

    private RelativeLayout relativeLayoutHeaderLogin;
    private LinearLayout linearLayoutRememberMe;
    private LinearLayout linearLayoutBaseRememberMe;
    private ImageView imageViewRememberMeLogo;
    private ImageView imageViewHeaderLeft;
    private LoginSDKFontTextView textViewHeaderRememberMe;
    private LoginSDKFontTextView rememberMeInformationText;
    private LoginSDKFontTextView rememberMeYesButton;
    private LoginSDKFontTextView rememberMeNoButton;

    /**
     * Assigned only inside the No handler; the Yes path never reads or writes preferences.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor sharedEditor;

    private View view;
    private Activity mActivity;
    /**
     * One bundle and intent are shared by all handlers, and each path sets the same four keys
     * (status, message, authToken, loginType), so any earlier values are overwritten before the
     * activity finishes.
     */
    private Bundle bundle = new Bundle();
    private Intent intent = new Intent();

    public RememberMeFragment() {
    }

    public static RememberMeFragment newInstance() {

        return new RememberMeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the click handlers, which need the host to read preferences, set the result and
        // finish.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root element's layout_ attributes are not applied to the
        // returned view.
        view = inflater.inflate(R.layout.login_sdk_remember_me_fragment, null);
        initViews();
        return view;
    }


    /**
     * The suppression covers the setBackgroundDrawable calls on both buttons.
     */
    @SuppressWarnings("deprecation")
    private void initViews() {

        linearLayoutBaseRememberMe = (LinearLayout) view.findViewById(R.id.linearLayoutBaseRememberMe);
        linearLayoutBaseRememberMe.setBackgroundColor(LoginSDKSession.getSession().getPageBackgroundColor());

        relativeLayoutHeaderLogin = (RelativeLayout) view.findViewById(R.id.lsdkRelativeLayoutHeader);
        relativeLayoutHeaderLogin.setBackgroundColor(LoginSDKSession.getSession().getHeaderBackgroundColor());

        linearLayoutRememberMe = (LinearLayout) view.findViewById(R.id.lsdkLinearLayoutHeaderTextBg);
        linearLayoutRememberMe.setBackgroundColor(LoginSDKSession.getSession().getHeaderTextBackgroundColor());

        textViewHeaderRememberMe = (LoginSDKFontTextView) view.findViewById(R.id.lsdkTextViewHeader);
        // Only a null title falls back to the bundled header string; an empty title is shown as
        // empty.
        if (LoginSDKSession.getSession().getHeaderTitle() != null) {
            textViewHeaderRememberMe.setText(LoginSDKSession.getSession().getHeaderTitle());
        } else {
            textViewHeaderRememberMe.setText(getString(R.string.lsdkRememberMeHeader));
        }
        textViewHeaderRememberMe.setTextColor(LoginSDKSession.getSession().getHeaderTextColor());

        rememberMeInformationText = (LoginSDKFontTextView) view.findViewById(R.id.rememberMeInformationText);

        String infoTextPart1 = getString(R.string.rememberMeInfoPart1);
        String infoTextPart2 = getString(R.string.rememberMeInfoPart2);
        // The masked number sits between the two resource parts with single spaces, as part1 + " "
        // + masked + " " + part2.
        rememberMeInformationText.setText(infoTextPart1 + " " + LoginSDKSession.getSession().getMaskedMsisdn() + " " + infoTextPart2);
        rememberMeInformationText.setTextColor(LoginSDKSession.getSession().getPageTextColor());

        rememberMeYesButton = (LoginSDKFontTextView) view.findViewById(R.id.rememberMeYesButton);
        rememberMeYesButton.setBackgroundDrawable(LoginSDKSession.getSession().getPositiveButtonDrawable());
        rememberMeYesButton.setTextColor(LoginSDKSession.getSession().getPositiveButtonTextColor());

        rememberMeNoButton = (LoginSDKFontTextView) view.findViewById(R.id.rememberMeNoButton);
        rememberMeNoButton.setBackgroundDrawable(LoginSDKSession.getSession().getNegativeButtonDrawable());
        rememberMeNoButton.setTextColor(LoginSDKSession.getSession().getNegativeButtonTextColor());

        imageViewRememberMeLogo = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderCenter);
        imageViewRememberMeLogo.setImageResource(LoginSDKSession.getSession().getSysabexLogoDrawable());

        imageViewHeaderLeft = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderLeft);
        // The left header icon is hidden, so this page offers no back action and leaves only
        // through Yes or No.
        imageViewHeaderLeft.setVisibility(View.GONE);

        rememberMeNoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sharedPref = mActivity.getSharedPreferences("LLRememberMeInformation", Context.MODE_PRIVATE);
                // A stored value of 0 means no rejection has been recorded yet.
                long lastRejectTime = sharedPref.getLong("lastLLRejectTime", 0);

                // Only the first rejection is saved; later taps on No keep the original timestamp
                // in epoch milliseconds.
                if (lastRejectTime == 0) {
                    sharedEditor = sharedPref.edit();
                    sharedEditor.putLong("lastLLRejectTime", new Date().getTime());
                    // commit writes synchronously, so the timestamp is stored before the activity
                    // finishes.
                    sharedEditor.commit();
                }

                bundle.putString("status", "0");
                bundle.putString("message", "LightLogin without rememberMe Success");
                // Without remember-me, the caller gets back the auth token already held in the
                // session.
                String authTokenLoginWithout = LoginSDKSession.getSession().getAuthToken();
                bundle.putString("authToken", authTokenLoginWithout);
                bundle.putString("loginType", "3glogin");
                intent.putExtras(bundle);
                Log.i("LoginSDKMainActivity ", "LightLogin without rememberMe");

                // The result must be set before finish so the calling activity receives it.
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();

            }
        });

        rememberMeYesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The application context is passed so the request does not hold the activity; the
                // session auth token identifies the login to remember.
                LoginSDKRequestHelper.postRequestRememberMeToken(mActivity.getApplicationContext(), LoginSDKSession.getSession().getAuthToken(), new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        String jsonStr = response.toString();
                        // The JSONObject is turned back into text so Gson can map it onto the
                        // response type.
                        RequestRememberMeTokenResponse requestRememberMeTokenResponse = gson.fromJson(jsonStr, RequestRememberMeTokenResponse.class);

                        // A missing or empty code counts as success, so a response with no "code"
                        // field takes the success branch.
                        String statusCode = ErrorCodes.MSG_SUCCESS;
                        if(!TextUtils.isEmpty(requestRememberMeTokenResponse.getCode()))
                        {
                            statusCode = requestRememberMeTokenResponse.getCode();
                        }

                        LoginSDKSession loginSdkSession = LoginSDKSession.getSession();
                        // statusCode is never null here, since it starts as the constant used in
                        // the case label.
                        switch (statusCode) {

                            case ErrorCodes.MSG_SUCCESS:

                                // The response's remember-me token replaces the session auth token
                                // in the result.
                                String authToken = requestRememberMeTokenResponse.getRememberMeToken();
                                bundle.putString("status", "0");
                                bundle.putString("message", "LightLogin with rememberMe Success");
                                bundle.putString("authToken", authToken);

                                try {
                                    // loginType depends on whether the session already held a
                                    // backend remember-me token: empty gives "3glogin", anything
                                    // else gives "rememberMeLogin".
                                    String rememberMeTokenFromBackend = loginSdkSession.getRememberMeTokenFromBackend();
                                    if (TextUtils.isEmpty(rememberMeTokenFromBackend)) {
                                        bundle.putString("loginType", "3glogin");
                                    } else {
                                        bundle.putString("loginType", "rememberMeLogin");
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading the session token still reports
                                    // "rememberMeLogin".
                                    bundle.putString("loginType", "rememberMeLogin");
                                }

                                intent.putExtras(bundle);
                                Log.i("LoginSDKMainActivity ", "LightLogin with rememberMe");

                                mActivity.setResult(Activity.RESULT_OK, intent);
                                mActivity.finish();

                                break;

                            // Any non-success code returns the same result as tapping No, but
                            // without recording a rejection time.
                            default:
                                bundle.putString("status", "0");
                                bundle.putString("message", "LightLogin without rememberMe Success");
                                String authTokenLoginWithoutRememberMe = loginSdkSession.getAuthToken();
                                bundle.putString("authToken", authTokenLoginWithoutRememberMe);
                                bundle.putString("loginType", "3glogin");
                                intent.putExtras(bundle);
                                Log.i("LoginSDKMainActivity ", "LightLogin without rememberMe");

                                mActivity.setResult(Activity.RESULT_OK, intent);
                                mActivity.finish();

                                break;
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error also ends the flow as a login without
                        // remember-me, returning the session auth token.
                        System.out.println(error);
                        bundle.putString("status", "0");
                        bundle.putString("message", "LightLogin without rememberMe Success");
                        String authTokenLoginWithout = LoginSDKSession.getSession().getAuthToken();
                        bundle.putString("authToken", authTokenLoginWithout);
                        bundle.putString("loginType", "3glogin");
                        intent.putExtras(bundle);
                        Log.i("LoginSDKMainActivity ", "LightLogin without rememberMe");

                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }
                });
            }
        });
    }
}
