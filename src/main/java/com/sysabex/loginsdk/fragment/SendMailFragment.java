/*
 * Collects an email address for the number passed at creation, sends it to the backend, and after
 * the user confirms the success popup asks the backend to verify it, then notifies the host
 * activity. Control runs from the button tap through validation, a loading popup and
 * postSendEmail, to the popup's button, verifyEmail, postVerifyEmail and finally onEmailVerified.
 * The email field set on a tap is the value verifyEmail later sends. The host activity must
 * implement VerifyEmailListener, which onAttach checks.
 */
package com.sysabex.loginsdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.sysabex.loginsdk.helper.CommonFunctions;
import com.sysabex.loginsdk.helper.LogUtils;
import com.sysabex.loginsdk.helper.LoginSDKFontEdittext;
import com.sysabex.loginsdk.helper.LoginSDKFontTextView;
import com.sysabex.loginsdk.helper.LoginSDKRequestHelper;
import com.sysabex.loginsdk.helper.LoginSdkButton;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ErrorCodes;
import com.sysabex.loginsdk.service.response.SendEmailResponse;
import com.sysabex.loginsdk.service.response.VerifyEmailResponse;

import org.json.JSONObject;

public class SendMailFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the number that initViews reads back.
     */
    private static final String KEY_MSISDN = "key.msisdn";
    private ImageView imageViewHeaderCenter;
    private ImageView imageViewHeaderLeft;
    private LoginSDKFontTextView textViewHeader;
    private RelativeLayout relativeLayoutHeader;
    private LoginSDKFontTextView textViewDescription;
    private LinearLayout linearLayoutHeaderTextBg;
    private VerifyEmailListener mCallback;
    private LoginSDKFontEdittext editTextEmail;
    private LoginSdkButton buttonSendMail;
    private Dialog dialogLoader;
    /**
     * Set from the input on each tap with spaces removed, then reused by verifyEmail, so
     * verification uses the address from the latest send.
     */
    private String email;
    private String msisdn;

    /**
     * Container Activity must implement this interface
     */
    public interface VerifyEmailListener {
        /**
         * Called once the backend accepts the verification; the fragment shows nothing more after
         * that.
         */
        public void onEmailVerified();
    }

    /**
     * The number travels in the fragment arguments, so the fragment should be created through this
     * method; initViews reads them without a null check.
     */
    public static SendMailFragment newInstance(String msisdn) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MSISDN, msisdn);
        SendMailFragment sendMailFragment = new SendMailFragment();
        sendMailFragment.setArguments(bundle);
        return sendMailFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time with a message
            // naming the activity.
            mCallback = (VerifyEmailListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement VerifyEmailListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.login_sdk_fragment_sendmail, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        LoginSDKSession loginSDKSession = LoginSDKSession.getSession();
        msisdn = getArguments().getString(KEY_MSISDN);
        //header
        relativeLayoutHeader = (RelativeLayout) rootView.findViewById(R.id.lsdkRelativeLayoutHeader);
        linearLayoutHeaderTextBg = (LinearLayout) rootView.findViewById(R.id.lsdkLinearLayoutHeaderTextBg);
        imageViewHeaderLeft = (ImageView) rootView.findViewById(R.id.lsdkImageViewHeaderLeft);
        // This close icon is replaced at the end of initViews by the session's back button
        // drawable.
        imageViewHeaderLeft.setImageResource(R.drawable.lsdk_icon_ustbar_close);
        imageViewHeaderCenter = (ImageView) rootView.findViewById(R.id.lsdkImageViewHeaderCenter);
        textViewHeader = (LoginSDKFontTextView) rootView.findViewById(R.id.lsdkTextViewHeader);
        textViewHeader.setText(getString(R.string.lsdk_send_mail_title));

        //body
        textViewDescription = (LoginSDKFontTextView) rootView.findViewById(R.id.textViewDescription);
        editTextEmail = (LoginSDKFontEdittext) rootView.findViewById(R.id.lsdkEditTextEmail);
        buttonSendMail = (LoginSdkButton) rootView.findViewById(R.id.lsdkButtonRememberMe);
        buttonSendMail.setBackgroundDrawable(loginSDKSession.getPositiveButtonDrawable());
        buttonSendMail.setTextColor(loginSDKSession.getPositiveButtonTextColor());

        // The description shows the number followed by one space and the bundled text.
        textViewDescription.setText(msisdn + " " + getString(R.string.lsdk_mail_description));

        buttonSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                email = editTextEmail.getText().toString();
                email = email.replaceAll(" ", "");
                // An invalid address shows an error popup and sends no request.
                if (!CommonFunctions.isValidEmail(email)) {

                    CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.lsdk_mail_wrongmail_error), getActivity(), null);
                    return;
                }

                // The loader reference is shared. Each request dismisses whatever dialogLoader
                // currently holds, and the success popup is stored in the same field so its button
                // can dismiss it. A second tap while it shows sends nothing, so no loader is lost.
                if (dialogLoader != null && dialogLoader.isShowing()) return;
                dialogLoader = CommonFunctions.LoadingPopup(getActivity());

                LoginSDKRequestHelper.postSendEmail(getActivity(), email, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The loader is dismissed before the detached check so it closes on every
                        // response.
                        dialogLoader.dismiss();
                        // A page the user has already left shows nothing.
                        if (getActivity() == null) return;
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        String str = response.toString();
                        LogUtils.logD("<---response :postSendEmail" + str + "<---");
                        SendEmailResponse sendEmailResponse = gson.fromJson(str, SendEmailResponse.class);

                        // The code is compared ignoring case, and the popup shows the server's own
                        // message.
                        if (sendEmailResponse.getCode().equalsIgnoreCase(ErrorCodes.MSG_SUCCESS)) {
                            // The success popup is kept in dialogLoader so its button can close it
                            // before verification starts.
                            dialogLoader = CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, sendEmailResponse.getMessage(), getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogLoader.dismiss();
                                    verifyEmail();
                                }
                            });
                        } else {
                            // A non-success code only shows the server message; the user can edit
                            // the address and tap again.
                            CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, sendEmailResponse.getMessage(), getActivity(), null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogLoader.dismiss();
                        if (getActivity() == null) return;

                        // A network failure shows a generic service error instead of a server
                        // message.
                        CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.loginServiceOnFailure), getActivity(), null);
                    }
                });
            }
        });

        //updateColors
        relativeLayoutHeader.setBackgroundColor(loginSDKSession.getHeaderBackgroundColor());
        linearLayoutHeaderTextBg.setBackgroundColor(loginSDKSession.getHeaderTextBackgroundColor());
        textViewHeader.setTextColor(loginSDKSession.getHeaderTextColor());
        imageViewHeaderCenter.setImageResource(loginSDKSession.getSysabexLogoDrawable());
        imageViewHeaderLeft.setImageResource(loginSDKSession.getBackButtonDrawable());
    }

    private void verifyEmail() {
        // The field now holds a fresh loader; the success popup it held was dismissed just before
        // this call.
        dialogLoader = CommonFunctions.LoadingPopup(getActivity());

        // Verification sends the same email as the send request together with the session app id.
        LoginSDKRequestHelper.postVerifyEmail(getActivity(), email, LoginSDKSession.getSession().getAppId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogLoader.dismiss();
                if (getActivity() == null) return;
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                String str = response.toString();
                LogUtils.logD("<---response :postVerifyEmail" + str + "<---");
                VerifyEmailResponse verifyEmailResponse = gson.fromJson(str, VerifyEmailResponse.class);

                if (verifyEmailResponse.getCode().equalsIgnoreCase(ErrorCodes.MSG_SUCCESS)) {
                    // Success is handed to the host activity, which decides what comes next.
                    mCallback.onEmailVerified();
                } else {
                    // A rejected verification shows the server message and leaves the user on this
                    // page.
                    CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, verifyEmailResponse.getMessage(), getActivity(), null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogLoader.dismiss();
                if (getActivity() == null) return;
                // A network failure during verification shows the same generic error as a failed
                // send.
                CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.loginServiceOnFailure), getActivity(), null);
            }
        });
    }
}
