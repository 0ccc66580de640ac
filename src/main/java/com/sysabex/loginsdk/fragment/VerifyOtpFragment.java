/*
 * Shows the number a code was sent to and reads a four-part code from four single-character
 * fields, then verifies it with the server under a three-minute countdown. The first three fields
 * are each wired to the next one through FocusToViewTextWatcher. A change in the fourth field
 * calls verifyOtp, which posts only when all four fields are non-empty. When the countdown ends,
 * the fields are hidden and a resend button appears; a successful resend shows the fields again
 * and restarts the countdown. A verified code passes the number, which newInstance put in the
 * arguments bundle, to the host activity's VerifyOTPListener.
 */
package com.sysabex.loginsdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.sysabex.loginsdk.helper.FocusToViewTextWatcher;
import com.sysabex.loginsdk.helper.LogUtils;
import com.sysabex.loginsdk.helper.LoginSDKFontEdittext;
import com.sysabex.loginsdk.helper.LoginSDKFontTextView;
import com.sysabex.loginsdk.helper.LoginSDKRequestHelper;
import com.sysabex.loginsdk.helper.LoginSdkButton;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ErrorCodes;
import com.sysabex.loginsdk.service.response.SendOTPResponse;
import com.sysabex.loginsdk.service.response.VerifyOTPResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class VerifyOtpFragment extends BaseFragment {

    private ImageView imageViewHeaderCenter, imageViewHeaderLeft;
    private LoginSDKFontTextView textViewHeader;
    private LoginSDKFontTextView textViewMsisdn, textViewDescription, textViewTimer;

    private LoginSDKFontEdittext editTextOtp1, editTextOtp2, editTextOtp3, editTextOtp4;

    /**
     * Key under which newInstance stores the number and initViews reads it back.
     */
    private static final String KEY_MSISDN = "key.msisdn";

    private LoginSDKSession session;
    private VerifyOTPListener mCallback;


    /**
     * The number as received, possibly in masked form; it is displayed, tested for masking on
     * resend and passed to onOTPVerified.
     */
    private String msisdn;

    /**
     * 3 * 60 * 1000 = 180000 ms, so the countdown lasts three minutes.
     */
    private final long TIMER_LENGTH = 3 * 60 * 1000;
    /**
     * One tick per second, so the timer text changes once a second.
     */
    private final long TIMER_INTERVAL = 1000;

    /**
     * Each startTimer call replaces this reference, and onDestroyView cancels whichever timer it
     * holds at that point.
     */
    private CountDownTimer countDownTimer;

    private RelativeLayout relativeLayoutHeader;
    private LinearLayout linearLayoutEditTexts, linearLayoutHeaderTextBg;
    private LoginSdkButton buttonReSend;
    private Dialog dialogLoader;

    /**
     * The number goes into the arguments bundle rather than a field, so the framework keeps it
     * when it recreates the fragment.
     */
    public static VerifyOtpFragment newInstance(final String msisdn) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_MSISDN, msisdn);
        final VerifyOtpFragment verifyOtpFragment = new VerifyOtpFragment();
        verifyOtpFragment.setArguments(bundle);
        return verifyOtpFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.login_sdk_fragment_verifyotp, container, false);
        initViews(view);
        return view;
    }

    /**
     * The countdown drives this view, so it stops with it; a new view starts its own in initViews.
     */
    @Override
    public void onDestroyView() {
        countDownTimer.cancel();
        super.onDestroyView();
    }


    public interface VerifyOTPListener {

        void onOTPVerified(String msisdn);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (VerifyOTPListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement VerifyOTPListener");
        }
    }


    private void initViews(final View view) {
        // Requires creation through newInstance, since without arguments getArguments() returns
        // null here.
        msisdn = getArguments().getString(KEY_MSISDN);
        session = LoginSDKSession.getSession();

        relativeLayoutHeader = (RelativeLayout) view.findViewById(R.id.lsdkRelativeLayoutHeader);
        buttonReSend = (LoginSdkButton) view.findViewById(R.id.lsdkButtonReSend);
        linearLayoutEditTexts = (LinearLayout) view.findViewById(R.id.lsdkLinearLayoutEditTexts);
        linearLayoutHeaderTextBg = (LinearLayout) view.findViewById(R.id.lsdkLinearLayoutHeaderTextBg);
        imageViewHeaderLeft = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderLeft);
        // This icon is replaced by the session's back-button drawable near the end of this method.
        imageViewHeaderLeft.setImageResource(R.drawable.lsdk_icon_ustbar_back);
        imageViewHeaderCenter = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderCenter);
        textViewHeader = (LoginSDKFontTextView) view.findViewById(R.id.lsdkTextViewHeader);
        textViewHeader.setText(getString(R.string.lsdk_send_otp_title));

        textViewMsisdn = (LoginSDKFontTextView) view.findViewById(R.id.lsdkTextViewMsisdn);
        textViewMsisdn.setText(msisdn);
        textViewDescription = (LoginSDKFontTextView) view.findViewById(R.id.lsdkDescription);
        textViewTimer = (LoginSDKFontTextView) view.findViewById(R.id.lsdkTextViewTimer);
        editTextOtp1 = (LoginSDKFontEdittext) view.findViewById(R.id.lsdkEditTextOtp1);
        // Focus starts on the first field so typing can begin at once.
        editTextOtp1.requestFocus();

        editTextOtp2 = (LoginSDKFontEdittext) view.findViewById(R.id.lsdkEditTextOtp2);
        editTextOtp3 = (LoginSDKFontEdittext) view.findViewById(R.id.lsdkEditTextOtp3);
        editTextOtp4 = (LoginSDKFontEdittext) view.findViewById(R.id.lsdkEditTextOtp4);

        editTextOtp1.addTextChangedListener(new FocusToViewTextWatcher(editTextOtp2, 1));
        editTextOtp2.addTextChangedListener(new FocusToViewTextWatcher(editTextOtp3, 1));
        editTextOtp3.addTextChangedListener(new FocusToViewTextWatcher(editTextOtp4, 1));
        // Runs on every change to the last field, including deletions; verifyOtp itself returns
        // without a request while any field is empty.
        editTextOtp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifyOtp();
            }
        });

        buttonReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogLoader = CommonFunctions.LoadingPopup(getActivity());

                // Starts as the plain number and is swapped for the encrypted value below when the
                // shown number is masked.
                String encryptedMsisdn = null;
                String plainMsisdn = msisdn;
                // A masked number is resent using the session's encrypted value only; msisdn keeps
                // the shown number for onOTPVerified.
                if (CommonFunctions.isMsisdnMasked(msisdn)) {
                    encryptedMsisdn = session.getEncMsisdn();
                    plainMsisdn = null;
                }
                LoginSDKRequestHelper.postSendOTP(getActivity(), plainMsisdn, encryptedMsisdn, new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        dialogLoader.dismiss();
                        // A page the user has already left shows nothing.
                        if (getActivity() == null) return;
                        final Gson gson = new GsonBuilder().create();
                        final String responseStr = response.toString();
                        LogUtils.logD("<---response :postSendOTP" + responseStr + "<---");
                        final SendOTPResponse sendOTPResponse = gson.fromJson(responseStr, SendOTPResponse.class);
                        if (sendOTPResponse.getCode().equalsIgnoreCase(ErrorCodes.MSG_SUCCESS)) {
                            // A successful resend restores the input fields hidden by onFinish and
                            // starts a new three-minute countdown.
                            linearLayoutEditTexts.setVisibility(View.VISIBLE);
                            buttonReSend.setVisibility(View.GONE);
                            startTimer();
                        } else {
                            // Any non-success code shows the server's message, and the resend
                            // button stays visible for another try.
                            CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, sendOTPResponse.getMessage(), getActivity(), null);
                        }

                    }

                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogLoader.dismiss();
                        if (getActivity() == null) return;
                        CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.loginServiceOnFailure), getActivity(), null);

                    }
                });

            }
        });
        relativeLayoutHeader.setBackgroundColor(LoginSDKSession.getSession().getHeaderBackgroundColor());
        linearLayoutHeaderTextBg.setBackgroundColor(LoginSDKSession.getSession().getHeaderTextBackgroundColor());
        textViewHeader.setTextColor(LoginSDKSession.getSession().getHeaderTextColor());
        imageViewHeaderCenter.setImageResource(LoginSDKSession.getSession().getSysabexLogoDrawable());
        imageViewHeaderLeft.setImageResource(LoginSDKSession.getSession().getBackButtonDrawable());

        // The first countdown starts as soon as the view is built, matching the code sent on the
        // previous step.
        startTimer();

    }

    /**
     * Joins the four fields in order, e.g. "4", "7", "0" and "2" give "4702", and posts that
     * string only when none of the fields is empty.
     */
    private void verifyOtp() {

        final StringBuilder stringBuilder = new StringBuilder();
        final String otp1 = editTextOtp1.getText().toString();
        final String otp2 = editTextOtp2.getText().toString();
        final String otp3 = editTextOtp3.getText().toString();
        final String otp4 = editTextOtp4.getText().toString();

        if (!TextUtils.isEmpty(otp1) && !TextUtils.isEmpty(otp2) && !TextUtils.isEmpty(otp3) && !TextUtils.isEmpty(otp4)) {
            stringBuilder.append(otp1);
            stringBuilder.append(otp2);
            stringBuilder.append(otp3);
            stringBuilder.append(otp4);
            // A loading dialog is shown for each request, and both reply handlers dismiss it
            // before checking the activity.
            dialogLoader = CommonFunctions.LoadingPopup(getActivity());
            LoginSDKRequestHelper.postVerifyOTP(getActivity(), stringBuilder.toString(), new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    dialogLoader.dismiss();
                    if (getActivity() == null) return;
                    final Gson gson = new GsonBuilder().create();
                    final String responseStr = response.toString();
                    LogUtils.logD("<---response :postVerifyOTP" + responseStr + "<---");
                    final VerifyOTPResponse verifyOTPResponse = gson.fromJson(responseStr, VerifyOTPResponse.class);
                    if (verifyOTPResponse.getCode().equalsIgnoreCase(ErrorCodes.MSG_SUCCESS)) {
                        // Passes the number this fragment was created with, which may be the
                        // masked form.
                        mCallback.onOTPVerified(msisdn);
                    } else {
                        // A wrong or expired code shows the server's message, and the fields are
                        // left as typed.
                        CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, verifyOTPResponse.getMessage(), getActivity(), null);
                    }

                }

            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogLoader.dismiss();
                    if (getActivity() == null) return;
                    CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.loginServiceOnFailure), getActivity(), null);

                }
            });
        }

    }

    private void startTimer() {

        // Counts down from 180000 ms in 1000 ms steps, writing the remaining time to the timer
        // text on each tick.
        countDownTimer = new CountDownTimer(TIMER_LENGTH, TIMER_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                textViewTimer.setText(getFormattedTimeForTimer(millisUntilFinished));
            }

            public void onFinish() {
                // The timer's last onTick comes before zero, so 00:00 is written here; hiding the
                // fields and showing the resend button then forces a new code.
                textViewTimer.setText(getFormattedTimeForTimer(0));
                linearLayoutEditTexts.setVisibility(View.GONE);
                buttonReSend.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    @NonNull
    private String getFormattedTimeForTimer(final long millisUntilFinished) {
        // Formats the remaining time as minutes and seconds, e.g. 179000 ms gives "02:59" and
        // 65000 ms gives "01:05"; the three-minute limit keeps the minutes below 60.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // the value is a duration, so no local offset may be applied
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(millisUntilFinished));
    }
}
