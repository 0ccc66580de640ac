/*
 * Collects or confirms a phone number and asks the server to send a one-time code to it. When the
 * shared session already holds a masked number, the field shows it read-only and the request
 * carries only the session's encrypted value. The other-number button drops that state so the user
 * types a number, which is checked locally before sending. The send button shows a loading dialog
 * and posts the request. Depending on the reply code it passes a number to the host activity
 * through SendOTPListener, calls onOtpNotSend, or shows an error popup.
 */
package com.sysabex.loginsdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.sysabex.loginsdk.service.response.SendOTPResponse;

import org.json.JSONObject;

public class SendOtpFragment extends BaseFragment {

    private ImageView imageViewHeaderCenter, imageViewHeaderLeft, lsdkImageViewHeaderLeft;
    private LoginSDKFontTextView textViewHeader;
    private LoginSDKSession session;
    /**
     * The host activity, cast in onAttach; every reply handler reports through it.
     */
    private SendOTPListener mCallback;

    /**
     * Holds the typed number, or null after a masked send, which is why the success handler falls
     * back to the session's masked number.
     */
    private String msisdn;

    private RelativeLayout relativeLayoutHeader;
    private LinearLayout linearLayoutHeaderTextBg;

    private LoginSDKFontEdittext editTextMsisdn;
    private LoginSdkButton buttonSendOtp, buttonOtherMsisdn;
    /**
     * True while the field shows the session's masked number. Each send click reads it to choose
     * between the encrypted value and the typed text.
     */
    private boolean msisdnIsMasked = false;
    private Dialog dialogLoader;
    private String encryptedMsisdn;

    public SendOtpFragment() {
    }

    public static SendOtpFragment newInstance() {
        return new SendOtpFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.login_sdk_fragment_sendotp, container, false);
        initViews(view);
        return view;
    }


    /**
     * onOtpSend receives the typed number, or the session's masked number when the request used
     * the encrypted value.
     */
    public interface SendOTPListener {

        void onOtpSend(String msisdn);

        void onOtpNotSend();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here at attach time, with a
            // message naming the activity, rather than later inside a reply handler.
            mCallback = (SendOTPListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SendOTPListener");
        }
    }


    private void initViews(final View view) {
        // Read once for the button styling; the header styling at the end of this method fetches
        // the session again.
        session = LoginSDKSession.getSession();

        lsdkImageViewHeaderLeft = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderLeft);
        relativeLayoutHeader = (RelativeLayout) view.findViewById(R.id.lsdkRelativeLayoutHeader);
        linearLayoutHeaderTextBg = (LinearLayout) view.findViewById(R.id.lsdkLinearLayoutHeaderTextBg);
        // Found by the same id as lsdkImageViewHeaderLeft, so both fields refer to one view; the
        // image set on the next line is replaced by the session's back-button drawable at the end
        // of this method.
        imageViewHeaderLeft = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderLeft);
        imageViewHeaderLeft.setImageResource(R.drawable.lsdk_icon_ustbar_close);
        imageViewHeaderCenter = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderCenter);
        textViewHeader = (LoginSDKFontTextView) view.findViewById(R.id.lsdkTextViewHeader);
        textViewHeader.setText(getString(R.string.lsdk_otp_gsm_title));


        editTextMsisdn = (LoginSDKFontEdittext) view.findViewById(R.id.lsdkEditTextEmail);

        buttonSendOtp = (LoginSdkButton) view.findViewById(R.id.lsdkButtonRememberMe);
        buttonOtherMsisdn = (LoginSdkButton) view.findViewById(R.id.lsdkButtonOtherMsisdn);

        buttonSendOtp.setBackgroundDrawable(session.getPositiveButtonDrawable());
        buttonSendOtp.setTextColor(session.getPositiveButtonTextColor());
        buttonOtherMsisdn.setBackgroundDrawable(session.getNegativeButtonDrawable());
        buttonOtherMsisdn.setTextColor(session.getNegativeButtonTextColor());

        // With a masked number in the session the field is made read-only, so the user can only
        // accept it or switch to another number.
        if (!TextUtils.isEmpty(session.getMaskedMsisdn())) {
            msisdnIsMasked = true;
            msisdn = session.getMaskedMsisdn();
            editTextMsisdn.setText(msisdn);
            editTextMsisdn.setFocusableInTouchMode(false);
            buttonOtherMsisdn.setVisibility(View.VISIBLE);
        }

        // Returns the form to plain entry: the field is cleared and editable, and this button
        // hides itself and is not shown again by this view's code.
        buttonOtherMsisdn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextMsisdn.setText("");
                editTextMsisdn.setFocusableInTouchMode(true);
                buttonOtherMsisdn.setVisibility(View.GONE);
                msisdnIsMasked = false;
            }
        });

        buttonSendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts true so the masked path, which has no typed text, skips
                // CommonFunctions.isMsisdnValid.
                boolean isMsisdnValid = true;

                if (msisdnIsMasked) {
                    msisdn = session.getEncMsisdn();
                } else {
                    msisdn = editTextMsisdn.getText().toString();
                    isMsisdnValid = CommonFunctions.isMsisdnValid(msisdn);
                }

                if (isMsisdnValid) {

                    dialogLoader = CommonFunctions.LoadingPopup(getActivity());

                    // a masked number is sent only in its encrypted form
                    encryptedMsisdn = null;
                    if (msisdnIsMasked) {
                        encryptedMsisdn = session.getEncMsisdn();
                        msisdn = null;
                    }

                    // In the masked path msisdn is null, and in the typed path encryptedMsisdn is
                    // null, so the request carries a single form of the number.
                    LoginSDKRequestHelper.postSendOTP(getActivity(), msisdn, encryptedMsisdn, new com.android.volley.Response.Listener<org.json.JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before the activity check so the dialog is removed even
                            // when nothing else is shown.
                            dialogLoader.dismiss();
                            // A page the user has already left shows nothing.
                            if (getActivity() == null) return;
                            final Gson gson = new GsonBuilder().create();
                            final String responseStr = response.toString();
                            LogUtils.logD("<---response :postSendOTP" + responseStr + "<---");
                            final SendOTPResponse sendOTPResponse = gson.fromJson(responseStr, SendOTPResponse.class);
                            // Result codes are compared ignoring case; any code other than the two
                            // handled here shows the server's own message.
                            if (sendOTPResponse.getCode().equalsIgnoreCase(ErrorCodes.MSG_SUCCESS)) {
                                // Empty only after a masked send, where msisdn was set to null.
                                if (!TextUtils.isEmpty(msisdn)) {
                                    mCallback.onOtpSend(msisdn);
                                } else {
                                    mCallback.onOtpSend(session.getMaskedMsisdn());
                                }
                            } else if(sendOTPResponse.getCode().equalsIgnoreCase(ErrorCodes.MSG_USER_SYSABEX)) {
                                mCallback.onOtpNotSend();
                            } else {
                                CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, sendOTPResponse.getMessage(), getActivity(), null);
                            }

                        }

                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialogLoader.dismiss();
                            if (getActivity() == null) return;
                            // Network or Volley failures show a fixed error string instead of a
                            // server message.
                            CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.loginServiceOnFailure), getActivity(), null);

                        }
                    });
                } else {
                    // Reached only on the typed path, when the number fails local validation; no
                    // request is sent.
                    CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.lsdkLoginCheckUsername), getActivity(), null);
                }
            }
        });



        lsdkImageViewHeaderLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this step goes through the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        // Header colours and images come from the session, so each app using the SDK can style
        // them.
        relativeLayoutHeader.setBackgroundColor(LoginSDKSession.getSession().getHeaderBackgroundColor());
        linearLayoutHeaderTextBg.setBackgroundColor(LoginSDKSession.getSession().getHeaderTextBackgroundColor());
        textViewHeader.setTextColor(LoginSDKSession.getSession().getHeaderTextColor());
        imageViewHeaderCenter.setImageResource(LoginSDKSession.getSession().getSysabexLogoDrawable());
        imageViewHeaderLeft.setImageResource(LoginSDKSession.getSession().getBackButtonDrawable());

    }

}
