/*
 * Shows a change-password screen styled from the LoginSDKSession singleton and submits old and new
 * passwords through LoginSDKRequestHelper.postChangePassword. onAttach stores the host activity,
 * onCreateView inflates the layout, and initViews looks up the views, applies session styling and
 * attaches the click listeners. The session is shared state: it supplies colors, drawables, the
 * captcha flag and the remembered-token data, and the response handlers write the error code and
 * captcha flag back into it. The submit handler validates locally first and sends nothing while a
 * check fails. When the server asks for a captcha, the fragment replaces itself with a fresh
 * instance so initViews runs again with the captcha row shown.
 */
package com.sysabex.loginsdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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
import com.sysabex.loginsdk.activity.LoginSDKMainActivity;
import com.sysabex.loginsdk.helper.CommonFunctions;
import com.sysabex.loginsdk.helper.LoginSDKFontEdittext;
import com.sysabex.loginsdk.helper.LoginSDKFontTextView;
import com.sysabex.loginsdk.helper.LoginSDKRequestHelper;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ErrorCodes;
import com.sysabex.loginsdk.service.response.ChangePasswordResponse;

import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment {

	/**
	 * Root view set in onCreateView; every findViewById in initViews goes through it, so it must
	 * be assigned before initViews runs.
	 */
	private View view;
	/**
	 * Activity captured in onAttach and used as the context for requests and popups; the captcha
	 * branches also cast it to LoginSDKMainActivity to swap fragments.
	 */
	private Activity mActivity;
	private LinearLayout linearLayoutBaseChangePassword;
	private RelativeLayout relativeLayoutHeaderLogin;
	private LinearLayout linearLayoutNormalLogin;
	private LoginSDKFontTextView textViewHeaderLogin;
	private LinearLayout linearChangePasswordCaptcha;
	private LoginSDKFontTextView buttonChangePassword;
	private ImageView imageViewChangePassLogo;
	private ImageView imageviewChangePasswordCaptcha;
	private ImageView imageViewChangePassBack;
	private ImageView imageviewChangePasswordCaptchaRefresh;
	private LoginSDKFontEdittext editTextChangePassNewRe;
	private LoginSDKFontEdittext editTextChangePassNew;
	private LoginSDKFontEdittext editTextChangePassOld;
	private LoginSDKFontEdittext editTextChangePasswordCaptcha;
	private LoginSDKFontEdittext editTextChangePassMsisdn;
	/**
	 * Loading popup shown while a change-password request is in flight; each response and error
	 * callback dismisses it as its first step.
	 */
	private Dialog dialogLoader;
	/**
	 * Encrypted MSISDN read from the session only when a remember-me token exists, otherwise left
	 * empty; it decides whether the MSISDN field is shown and which submit branch runs.
	 */
	String encMsisdn = "";

	/**
	 * Argument-free factory, also used by the captcha handlers to build the replacement fragment.
	 */
	public static ChangePasswordFragment newInstance() {
		return new ChangePasswordFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout is kept in this.view before initViews, which depends on it.
		this.view = inflater.inflate(R.layout.login_sdk_change_password_fragment, null);

		initViews();

		return this.view;
	}

	private void initViews() {
		// Resets the session error code each time the view is built, before any of the checks
		// below read it.
		LoginSDKSession.getSession().setErrorCode(null);

		// Views
		linearLayoutBaseChangePassword = (LinearLayout) view.findViewById(R.id.linearLayoutBaseChangePassword);
		linearLayoutBaseChangePassword.setBackgroundColor(LoginSDKSession.getSession().getPageBackgroundColor());

		relativeLayoutHeaderLogin = (RelativeLayout) view.findViewById(R.id.lsdkRelativeLayoutHeader);
		relativeLayoutHeaderLogin.setBackgroundColor(LoginSDKSession.getSession().getHeaderBackgroundColor());

		linearLayoutNormalLogin = (LinearLayout) view.findViewById(R.id.lsdkLinearLayoutHeaderTextBg);
		linearLayoutNormalLogin.setBackgroundColor(LoginSDKSession.getSession().getHeaderTextBackgroundColor());

		textViewHeaderLogin = (LoginSDKFontTextView) view.findViewById(R.id.lsdkTextViewHeader);
		// A non-empty session header title overrides the default string resource.
		if (!TextUtils.isEmpty(LoginSDKSession.getSession().getHeaderTitle()))
			textViewHeaderLogin.setText(LoginSDKSession.getSession().getHeaderTitle());
		else
			textViewHeaderLogin.setText(getString(R.string.lsdkchangePasswordHeader));

		textViewHeaderLogin.setTextColor(LoginSDKSession.getSession().getHeaderTextColor());

		linearChangePasswordCaptcha = (LinearLayout) view.findViewById(R.id.linearChangePasswordCaptcha);
		imageViewChangePassLogo = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderCenter);
		imageViewChangePassLogo.setImageResource(LoginSDKSession.getSession().getSysabexLogoDrawable());

		imageviewChangePasswordCaptcha = (ImageView) view.findViewById(R.id.imageviewChangePasswordCaptcha);
		// Boolean.TRUE.equals treats a null flag as false; only when the flag is true is the
		// captcha row made visible, an image fetched, and the refresh listener attached.
		if (Boolean.TRUE.equals(LoginSDKSession.getSession().getShowCaptchaChangePass())) {
			linearChangePasswordCaptcha.setVisibility(View.VISIBLE);
			LoginSDKRequestHelper.getCaptcha(mActivity, imageviewChangePasswordCaptcha);
			imageviewChangePasswordCaptchaRefresh = (ImageView) view.findViewById(R.id.imageviewChangePasswordCaptchaRefresh);
			imageviewChangePasswordCaptchaRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refresh reloads a new captcha image into the same ImageView.
					LoginSDKRequestHelper.getCaptcha(mActivity, imageviewChangePasswordCaptcha);
				}
			});
		}

		imageViewChangePassBack = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderLeft);
		imageViewChangePassBack.setImageResource(LoginSDKSession.getSession().getBackButtonDrawable());
		imageViewChangePassBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back simply delegates to the host activity's back handling.
				getActivity().onBackPressed();
			}
		});

		editTextChangePassMsisdn = (LoginSDKFontEdittext) view.findViewById(R.id.editTextChangePassMsisdn);
		editTextChangePassMsisdn.setBackgroundDrawable(LoginSDKSession.getSession().getInputBackgroundColorDrawable());
		editTextChangePassMsisdn.setHintTextColor(LoginSDKSession.getSession().getHintTextColor());

		// Each branch that cannot rely on a stored encrypted MSISDN makes the field visible so the
		// user can type one; with a token and a non-empty encMsisdn the field keeps the visibility
		// the layout gives it.
		if (LoginSDKSession.getSession().getRememberMeTokenFromBackend() != null) {
			if("1".equals(LoginSDKSession.getSession().getErrorCode())){
				editTextChangePassMsisdn.setVisibility(View.VISIBLE);
				editTextChangePassMsisdn.setText(LoginSDKSession.getSession().getMaskedMsisdn());
			} else {
				encMsisdn = LoginSDKSession.getSession().getEncMsisdn();
				if(TextUtils.isEmpty(encMsisdn)) {
					editTextChangePassMsisdn.setVisibility(View.VISIBLE);
				}
			}
		} else {
			editTextChangePassMsisdn.setVisibility(View.VISIBLE);
		}

		editTextChangePassNewRe = (LoginSDKFontEdittext) view.findViewById(R.id.editTextChangePassNewRe);
		editTextChangePassNewRe.setBackgroundDrawable(LoginSDKSession.getSession().getInputBackgroundColorDrawable());
		editTextChangePassNewRe.setHintTextColor(LoginSDKSession.getSession().getHintTextColor());

		editTextChangePassNew = (LoginSDKFontEdittext) view.findViewById(R.id.editTextChangePassNew);
		editTextChangePassNew.setBackgroundDrawable(LoginSDKSession.getSession().getInputBackgroundColorDrawable());
		editTextChangePassNew.setHintTextColor(LoginSDKSession.getSession().getHintTextColor());

		editTextChangePassOld = (LoginSDKFontEdittext) view.findViewById(R.id.editTextChangePassOld);
		editTextChangePassOld.setBackgroundDrawable(LoginSDKSession.getSession().getInputBackgroundColorDrawable());
		editTextChangePassOld.setHintTextColor(LoginSDKSession.getSession().getHintTextColor());

		editTextChangePasswordCaptcha = (LoginSDKFontEdittext) view.findViewById(R.id.editTextChangePasswordCaptcha);
		editTextChangePasswordCaptcha.setBackgroundDrawable(LoginSDKSession.getSession().getInputBackgroundColorDrawable());
		editTextChangePasswordCaptcha.setHintTextColor(LoginSDKSession.getSession().getHintTextColor());

		buttonChangePassword = (LoginSDKFontTextView) view.findViewById(R.id.buttonChangePassword);
		buttonChangePassword.setBackgroundDrawable(LoginSDKSession.getSession().getPositiveButtonDrawable());
		buttonChangePassword.setTextColor(LoginSDKSession.getSession().getPositiveButtonTextColor());

		buttonChangePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * First Check if new password length is okay and re-password
				 * matches the password
				 */
				if (editTextChangePassNew.getText().toString().length() < 6) {
					CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, getString(R.string.changePassword_newPassword), mActivity,
							null);
				} else {
					// Exact string comparison, so case and trailing spaces count as a mismatch.
					if (!editTextChangePassNewRe.getText().toString().equals(editTextChangePassNew.getText().toString())) {
						CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, getString(R.string.changePassword_passwordMatch),
								mActivity, null);
					} else {
						String msisdn = editTextChangePassMsisdn.getText().toString();
						// With the field empty and no encrypted MSISDN in the session, the user
						// gets the invalid-username popup and no request is made.
						if (TextUtils.isEmpty(msisdn)) {
							if (TextUtils.isEmpty(encMsisdn)) {
								CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, getString(R.string.changePassInvalidUserName), mActivity,
										null);
							} else {
								// The loader is assigned before the request so the callbacks can
								// dismiss it.
								dialogLoader = CommonFunctions.LoadingPopup(mActivity);

								LoginSDKRequestHelper.postChangePassword(mActivity, msisdn, editTextChangePassOld.getText().toString(), editTextChangePassNew
										.getText().toString(), editTextChangePasswordCaptcha.getText().toString(), //
										new Response.Listener<JSONObject>() {

											@Override
											public void onResponse(JSONObject response) {
												dialogLoader.dismiss();
												// A page the user has already left shows nothing.
												if (getActivity() == null) return;

												GsonBuilder gsonBuilder = new GsonBuilder();
												Gson gson = gsonBuilder.create();

												String responseStr = response.toString();

												// Gson maps the JSON body into
												// ChangePasswordResponse.
												ChangePasswordResponse changePasswordResponse = gson.fromJson(responseStr, ChangePasswordResponse.class);
												// A missing or empty code is replaced by
												// ErrorCodes.MSG_NULL_CONTENT, so the comparisons
												// below never see null and such a response falls
												// into the final error branch unless that constant
												// equals one of the codes tested.
												String code = ErrorCodes.MSG_NULL_CONTENT;
												if (!TextUtils.isEmpty(changePasswordResponse.getCode()))
													code = changePasswordResponse.getCode();

												if (ErrorCodes.MSG_SUCCESS.equals(code)) {
													CommonFunctions.showPopupOneButton(CommonFunctions.popupTypePositive, getString(R.string.changePassword_Success), mActivity, null);
													// A successful change clears the stored error code.
													LoginSDKSession.getSession().setErrorCode(null);
												} else if (ErrorCodes.CAPTCHA_REQUIRED.equals(code) || ErrorCodes.INVALID_CAPTCHA.equals(code)) {
													// The flag is set before the replacement so the new
													// instance's initViews sees it and shows a captcha.
													// commitAllowingStateLoss lets the swap commit even
													// if the activity has already saved its state; the
													// cast requires the host to be LoginSDKMainActivity.
													LoginSDKSession.getSession().setShowCaptchaChangePass(Boolean.TRUE);
													CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation,
															getString(R.string.changePassInvalidCaptcha), mActivity, null);
													((LoginSDKMainActivity) mActivity).getSupportFragmentManager().beginTransaction()
															.replace(R.id.container, newInstance()).commitAllowingStateLoss();
												} else {
													// Any other code shows the server's message after
													// fixEncoding.
													CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, CommonFunctions.fixEncoding(changePasswordResponse.getMessage()), mActivity,
													null);
												}
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(VolleyError error) {
												// Dismissing before the activity check closes the
												// loader even when the page has been left; the error
												// is only printed to standard output.
												dialogLoader.dismiss();
												System.out.println(error);
												if (getActivity() == null) return;
												CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.changePassServiceOnFailure), mActivity, null);
											}
										});
							}

						} else if ((TextUtils.isEmpty(encMsisdn) && !TextUtils.isEmpty(msisdn)) || (TextUtils.isEmpty(msisdn) && TextUtils.isEmpty(encMsisdn))) {
							// Reached when the typed MSISDN is non-empty and the session holds no
							// encrypted one; the typed value is sent as the username.
							dialogLoader = CommonFunctions.LoadingPopup(mActivity);

							// The callbacks below repeat the handling of the branch above.
							LoginSDKRequestHelper.postChangePassword(mActivity, msisdn, editTextChangePassOld.getText().toString(), editTextChangePassNew.getText()
									.toString(), editTextChangePasswordCaptcha.getText().toString(), //
									new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject response) {
											// Dismiss first, then stop if the fragment is no
											// longer attached.
											dialogLoader.dismiss();
											if (getActivity() == null) return;

											GsonBuilder gsonBuilder = new GsonBuilder();
											Gson gson = gsonBuilder.create();

											String responseStr = response.toString();

											ChangePasswordResponse changePasswordResponse = gson.fromJson(responseStr, ChangePasswordResponse.class);
											// Same fallback as above: an empty code becomes
											// MSG_NULL_CONTENT.
											String code = ErrorCodes.MSG_NULL_CONTENT;
											if (!TextUtils.isEmpty(changePasswordResponse.getCode()))
												code = changePasswordResponse.getCode();

											if (ErrorCodes.MSG_SUCCESS.equals(code)) {
												CommonFunctions.showPopupOneButton(CommonFunctions.popupTypePositive, getString(R.string.changePassword_Success), mActivity, null);
												LoginSDKSession.getSession().setErrorCode(null);
											} else if (ErrorCodes.CAPTCHA_REQUIRED.equals(code) || ErrorCodes.INVALID_CAPTCHA.equals(code)) {
												// Captcha codes turn on the flag and rebuild the
												// fragment so the captcha row appears.
												LoginSDKSession.getSession().setShowCaptchaChangePass(Boolean.TRUE);
												CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation,
														getString(R.string.changePassInvalidCaptcha), mActivity, null);
												((LoginSDKMainActivity) mActivity).getSupportFragmentManager().beginTransaction()
														.replace(R.id.container, newInstance()).commitAllowingStateLoss();
											} else {
												// The server message is shown through fixEncoding
												// for every other code.
												CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, CommonFunctions.fixEncoding(changePasswordResponse.getMessage()) , mActivity,
														null);
											}
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(VolleyError error) {
											// Network or HTTP failures close the loader and, if
											// still attached, show the generic service-failure
											// popup.
											dialogLoader.dismiss();
											System.out.println(error);
											if (getActivity() == null) return;
											CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.changePassServiceOnFailure), mActivity, null);
										}
									});
						}
					}
				}
			}
		});

	}
}
