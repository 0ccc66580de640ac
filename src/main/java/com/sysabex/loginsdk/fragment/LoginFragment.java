/*
 * Builds the SDK's service-login screen and handles its sign-in, captcha, remember-me and
 * password-help actions. initViews reads every color, drawable, text and flag from the shared
 * LoginSDKSession singleton, so the session must be filled before the fragment is created.
 * onAttach must store the host activity before any listener runs. A sign-in posts the MSISDN,
 * password, remember-me choice and captcha text through LoginSDKRequestHelper; on success the
 * result goes back through the host's returnResult. On failure the error code, message and captcha
 * flag are written into the session and a new LoginFragment replaces this one, whose initViews
 * reads those values to show the matching popup and captcha row.
 */
package com.sysabex.loginsdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.sysabex.loginsdk.helper.LoginSDKFontCheckBox;
import com.sysabex.loginsdk.helper.LoginSDKFontEdittext;
import com.sysabex.loginsdk.helper.LoginSDKFontTextView;
import com.sysabex.loginsdk.helper.LoginSDKRequestHelper;
import com.sysabex.loginsdk.helper.LoginSdk.LoginType;
import com.sysabex.loginsdk.pojo.AppConfigProperties;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ErrorCodes;
import com.sysabex.loginsdk.service.response.ServiceLoginResponse;
import com.sysabex.loginsdk.service.response.TakePasswordResponse;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment
{


	/**
	 * Host activity, cast in onAttach. The fragment works only inside LoginSDKMainActivity; any
	 * other host fails the cast with a ClassCastException. Listeners use it to return results,
	 * show popups and swap fragments.
	 */
	private LoginSDKMainActivity mActivity;
	/**
	 * Root of the inflated layout. initViews looks up every child through it, so it must be
	 * assigned before initViews runs.
	 */
	private View view;
	private LinearLayout linearLayoutBaseLogin;
	private RelativeLayout relativeLayoutHeaderLogin;
	private LinearLayout linearLayoutNormalLogin;
	private LoginSDKFontTextView textViewHeaderLogin, buttonNormalLoginSignIn, buttonFreeText;
	private LoginSDKFontEdittext msisdn, password;
	private LoginSDKFontTextView buttonNormalLoginForgotUser;
	private LoginSDKFontEdittext editTextCaptcha;
	private LoginSDKFontCheckBox checkBox;
	private LoginSDKFontTextView checkBoxHint;
	private ImageView imageViewNormalLogin;
	private ImageView imageViewLoginExit;
	private LinearLayout linearLoginPasswordCaptcha;
	private ImageView imageviewloginPasswordCaptchaRefresh, imageviewloginPasswordCaptcha;
	/**
	 * Loading popup, opened just before the login request and dismissed in both its success and
	 * its error callback.
	 */
	private Dialog dialogLoader;
	/**
	 * Password-expired popup, kept in a field so its own button listener can dismiss it after
	 * opening the change-password screen.
	 */
	private Dialog infoPopup;
	/**
	 * Encrypted MSISDN copied from the session and sent by the take-password request. It is set
	 * only when the session holds a backend remember-me token.
	 */
	private String encMsisdn;

	/**
	 * Each call makes a fresh instance. The failed-login and forgot-user paths rely on this to
	 * rebuild the page from the current session state.
	 */
	public static LoginFragment newInstance()
	{
		return new LoginFragment();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Android calls onAttach before onCreateView, so initViews and its listeners can use this
		// reference.
		mActivity = (LoginSDKMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// initViews reads the view field, so the field is assigned before the call.
		view = inflater.inflate(R.layout.login_sdk_fragment_main, null);
		initViews();

		return view;
	}

	/**
	 * Applies the session's theme and state to every widget and attaches all click handlers. It
	 * runs once per fragment instance, so a rebuilt page picks up any session values changed since
	 * the last one.
	 */
	private void initViews()
	{
		linearLayoutBaseLogin = (LinearLayout) view.findViewById(R.id.linearLayoutBaseLogin);
		final LoginSDKSession session = LoginSDKSession.getSession();
		linearLayoutBaseLogin.setBackgroundColor(session.getPageBackgroundColor());

		relativeLayoutHeaderLogin = (RelativeLayout) view.findViewById(R.id.lsdkRelativeLayoutHeader);
		relativeLayoutHeaderLogin.setBackgroundColor(session.getHeaderBackgroundColor());

		linearLayoutNormalLogin = (LinearLayout) view.findViewById(R.id.lsdkLinearLayoutHeaderTextBg);
		linearLayoutNormalLogin.setBackgroundColor(session.getHeaderTextBackgroundColor());

		textViewHeaderLogin = (LoginSDKFontTextView) view.findViewById(R.id.lsdkTextViewHeader);
		// Only a null header title falls back to the default login header string; an empty title
		// is shown as it is.
		textViewHeaderLogin.setText(session.getHeaderTitle() == null ? getString(R.string.lsdkloginHeader) : session.getHeaderTitle());
		textViewHeaderLogin.setTextColor(session.getHeaderTextColor());

		buttonFreeText = (LoginSDKFontTextView) view.findViewById(R.id.buttonFreeText);
		String freeText = session.getFreeText();
		// The optional free-text button appears only for a non-empty text. Tapping it ends the
		// flow with a positive result tagged freeTextButtonClicked instead of a login.
		if (!TextUtils.isEmpty(freeText))
		{

			buttonFreeText.setTextColor(session.getNegativeButtonTextColor());
			buttonFreeText.setBackgroundDrawable(session.getNegativeButtonDrawable());

			buttonFreeText.setText(freeText);
			buttonFreeText.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mActivity.returnResult(true, "freeTextButtonClicked");
				}
			});
		}
		else
		{
			buttonFreeText.setVisibility(View.GONE);

		}

		buttonNormalLoginSignIn = (LoginSDKFontTextView) view.findViewById(R.id.buttonNormalLoginSignIn);
		buttonNormalLoginSignIn.setTextColor(session.getPositiveButtonTextColor());
		buttonNormalLoginSignIn.setBackgroundDrawable(session.getPositiveButtonDrawable());


		msisdn = (LoginSDKFontEdittext) view.findViewById(R.id.editTextNormalLoginMsisdn);

		msisdn.setHintTextColor(session.getHintTextColor());
		msisdn.setBackgroundDrawable(session.getInputBackgroundColorDrawable());


		// Show the info popup matching the error code of the previous login attempt
		if ("1".equals(session.getErrorCode()))
		{
			// Error code "1" is answered with the password-expired text. Its button opens the
			// change-password screen on the back stack, so Back returns to this login page.
			infoPopup = CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, getString(R.string.loginPasswordExpired), mActivity, new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, ChangePasswordFragment.newInstance()).addToBackStack(null).commit();
					infoPopup.dismiss();
				}
			});
		}
		else if ("2".equals(session.getErrorCode()))
		{
			CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, getString(R.string.loginInvalidCredentials), mActivity, null);
		}
		else if (ErrorCodes.CAPTCHA_REQUIRED.equals(session.getErrorCode()))
		{
			CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, getString(R.string.loginCaptchaRequired), mActivity, null);
		}
		else if (ErrorCodes.INVALID_CAPTCHA.equals(session.getErrorCode()))
		{
			CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, getString(R.string.loginInvalidCaptcha), mActivity, null);
		}
		else if (session.getErrorCode() != null && !TextUtils.isEmpty(session.getErrorMessage()))
		{
			// Any other non-null code is shown as an error popup only when the session also holds
			// a non-empty message. A code with a blank message shows nothing.
			CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, session.getErrorMessage(), mActivity, null);
		}


		// Made touch-focusable up front; the masked-MSISDN branch below turns this off again.
		msisdn.setFocusableInTouchMode(true);
		String maskedMsisdn = session.getMaskedMsisdn();

		// A stored masked MSISDN is shown read-only and the forgot-user button is revealed. With
		// none, the field stays editable and the code leaves that button's visibility as laid out.
		if (!TextUtils.isEmpty(maskedMsisdn))
		{
			msisdn.setText(maskedMsisdn);
			msisdn.setFocusableInTouchMode(false);

			buttonNormalLoginForgotUser = (LoginSDKFontTextView) view.findViewById(R.id.buttonNormalLoginForgotUser);

			buttonNormalLoginForgotUser.setTextColor(session.getNegativeButtonTextColor());
			buttonNormalLoginForgotUser.setBackgroundDrawable(session.getNegativeButtonDrawable());

			buttonNormalLoginForgotUser.setVisibility(View.VISIBLE);

			buttonNormalLoginForgotUser.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Forget the stored account and reload a fresh login page
					CommonFunctions.deleteAccountParams();
					session.clearAppSpecificData();
					// The replacement is not added to the back stack, so Back cannot return to the
					// page that still showed the old account.
					mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginFragment.newInstance()).commit();
				}
			});
		}
		else
		{
			msisdn.setFocusableInTouchMode(true);
		}

		password = (LoginSDKFontEdittext) view.findViewById(R.id.editTextNormalLoginPassword);
		password.setBackgroundDrawable(session.getInputBackgroundColorDrawable());
		password.setHintTextColor(session.getHintTextColor());
		password.setFocusableInTouchMode(true);

		editTextCaptcha = (LoginSDKFontEdittext) view.findViewById(R.id.editTextCaptcha);
		editTextCaptcha.setBackgroundDrawable(session.getInputBackgroundColorDrawable());
		editTextCaptcha.setHintTextColor(session.getHintTextColor());

		checkBox = (LoginSDKFontCheckBox) view.findViewById(R.id.checkBoxNormalLoginRememberMe);
		checkBox.setTextColor(session.getPageTextColor());

		// The initial check state and drawable come from the session before the listener is
		// attached. Because this setChecked does not fire the listener, the drawable is set here
		// explicitly.
		if (Boolean.TRUE.equals(session.getIsRememberMeChecked()))
		{
			checkBox.setChecked(true);
			checkBox.setButtonDrawable(getResources().getDrawable(session.getCheckedCheckBoxButtonDrawable()));
		}
		else
		{
			checkBox.setChecked(false);
			checkBox.setButtonDrawable(getResources().getDrawable(session.getUncheckedCheckBoxButtonDrawable()));
		}

		// Keeps the custom button drawable in step with the check state on each later toggle.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					checkBox.setButtonDrawable(getResources().getDrawable(session.getCheckedCheckBoxButtonDrawable()));
				}
				else
				{
					checkBox.setButtonDrawable(getResources().getDrawable(session.getUncheckedCheckBoxButtonDrawable()));
				}
			}
		});

		checkBoxHint = (LoginSDKFontTextView) view.findViewById(R.id.checkBoxNormalLoginRememberMeHint);

		AppConfigProperties properties = session.getProperties();
		// Without app config properties, the label falls back to the default string and the hint
		// popup shows an empty text.
		final String loginPageRememberMeText = properties != null ? properties.getLoginPageRememberMeText() : getString(R.string.loginpage_remeberme_hint_default);
		final String loginPageRememberMeHint = properties != null ? properties.getLoginPageRememberMeHint() : "";
		checkBoxHint.setText(loginPageRememberMeText);
		checkBoxHint.setTextColor(session.getPageTextColor());

		checkBoxHint.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, loginPageRememberMeHint, mActivity, null);
			}
		});

		imageViewNormalLogin = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderCenter);
		imageViewNormalLogin.setImageResource(session.getSysabexLogoDrawable());

		imageViewLoginExit = (ImageView) view.findViewById(R.id.lsdkImageViewHeaderLeft);
		imageViewLoginExit.setImageResource(session.getExitButtonDrawable());

		imageViewLoginExit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Exiting hands back RESULT_OK with status "0" and a fixed message, not
				// RESULT_CANCELED. The caller must therefore read the status extra to tell an exit
				// from a login.
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("status", "0");
				bundle.putString("message", "Service Login Exited");
				data.putExtras(bundle);
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		});

		linearLoginPasswordCaptcha = (LinearLayout) view.findViewById(R.id.linearLloginPasswordCaptcha);
		imageviewloginPasswordCaptcha = (ImageView) view.findViewById(R.id.imageviewloginPasswordCaptcha);
		// The captcha row is shown only when the session flag is TRUE; a null flag is treated like
		// false and the row is left as laid out. Each refresh tap requests a new image into the
		// same ImageView.
		if (Boolean.TRUE.equals(session.getShowCaptcha()))
		{

			linearLoginPasswordCaptcha.setVisibility(View.VISIBLE);

			LoginSDKRequestHelper.getCaptcha(mActivity, imageviewloginPasswordCaptcha);

			imageviewloginPasswordCaptchaRefresh = (ImageView) view.findViewById(R.id.imageviewloginPasswordCaptchaRefresh);
			imageviewloginPasswordCaptchaRefresh.setImageResource(session.getCaptchaButtonDrawable());

			imageviewloginPasswordCaptchaRefresh.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					LoginSDKRequestHelper.getCaptcha(mActivity, imageviewloginPasswordCaptcha);
				}
			});
		}

		buttonNormalLoginSignIn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String msisdnText = msisdn.getText().toString();

				// Only lengths are checked here: the MSISDN must be 10 or 11 characters and the
				// password at least 6. The characters themselves are not validated.
				if (!TextUtils.isEmpty(msisdnText) && (msisdnText.length() >= 10 && msisdnText.length() <= 11))
				{

					if (!TextUtils.isEmpty(password.getText().toString()) && password.getText().toString().length() >= 6)
					{
						// if length > 10, assume that user entered msisdn with
						// dial code
						if (msisdnText.length() > 10)
						{
							// Keeps the last 10 characters. For example, the 11-character input
							// 01234567890 becomes 1234567890, while a 10-character input passes
							// unchanged.
							msisdnText = msisdnText.substring(msisdnText.length() - 10, msisdnText.length());
						}

						dialogLoader = CommonFunctions.LoadingPopup(mActivity);
						// The captcha field's text is sent on every attempt, whether or not the
						// captcha row is visible, and the remember-me choice is sent as the
						// checkbox state.
						LoginSDKRequestHelper.postServiceLogin(mActivity.getApplicationContext(), session.getAppId(), msisdnText, password.getText().toString(), checkBox.isChecked(),
							editTextCaptcha.getText().toString(), new Response.Listener<JSONObject>()
							{
								@Override
								public void onResponse(JSONObject response)
								{
									dialogLoader.dismiss();

									GsonBuilder gsonBuilder = new GsonBuilder();
									Gson gson = gsonBuilder.create();
									String responseStr = response.toString();

									// The JSON object is turned back into a string and parsed by
									// Gson into ServiceLoginResponse. Object fields missing from
									// the reply stay null.
									ServiceLoginResponse serviceLoginResponse = gson.fromJson(responseStr, ServiceLoginResponse.class);

									// An existing session id is kept; only a reply that arrives
									// while the id is null sets it.
									if (session.getSessionId() == null) session.setSessionId(serviceLoginResponse.getSessionId());

									// A blank or missing code is replaced by MSG_NULL_CONTENT
									// before the success check, and a missing message becomes an
									// empty string.
									String errorCode = ErrorCodes.MSG_NULL_CONTENT;
									if (!TextUtils.isEmpty(serviceLoginResponse.getCode())) errorCode = serviceLoginResponse.getCode();

									String errorMessage = "";
									if (!TextUtils.isEmpty(serviceLoginResponse.getMessage())) errorMessage = serviceLoginResponse.getMessage();


									if (ErrorCodes.MSG_SUCCESS.equals(errorCode))
									{
										// Clearing the stored error and captcha flag stops a later
										// rebuilt login page from showing a stale popup or captcha
										// row.
										session.setErrorCode(null);
										session.setShowCaptcha(false);
										// With remember-me checked, the caller gets the reply's
										// remember-me token. It is typed as service login if the
										// session holds no backend remember-me token, and as
										// remember-me otherwise. Unchecked, the caller gets the
										// auth token typed as service login.
										if (checkBox.isChecked())
										{
											String rememberMeToken = serviceLoginResponse.getRememberMeToken();

											try
											{
												String rememberMeTokenFromBackend = session.getRememberMeTokenFromBackend();

												if (TextUtils.isEmpty(rememberMeTokenFromBackend))
												{
													mActivity.returnResult(true, "ServiceLogin Success Success", rememberMeToken, LoginType.TcellLoginTypeServiceLogin);
												}
												else
												{
													mActivity.returnResult(true, "LightLogin without rememberMe Success", rememberMeToken, LoginType.TcellLoginTypeRememberMe);
												}
											}
											catch (Exception e)
											{
												// Any exception while reading the backend token
												// takes the remember-me type, the same as when a
												// token exists.
												mActivity.returnResult(true, "LightLogin without rememberMe Success", rememberMeToken, LoginType.TcellLoginTypeRememberMe);
											}
											Log.i("LoginSDKMainActivity ", "ServiceLogin Success");
										}
										else
										{
											mActivity.returnResult(true, "ServiceLogin Success Success", serviceLoginResponse.getAuthToken(), LoginType.TcellLoginTypeServiceLogin);
											Log.i("LoginSDKMainActivity ", "ServiceLogin Success");
										}
									}
									else
									{
										// The reply's captcha flag, message and code are written
										// to the session for the rebuilt page. For example,
										// ErrorCodes.INVALID_CAPTCHA then shows the
										// invalid-captcha popup and, if the flag is true, the
										// captcha row with a fresh image.
										session.setShowCaptcha(serviceLoginResponse.isShowCaptcha());
										session.setErrorMessage(errorMessage);
										session.setErrorCode(errorCode);

										// commitAllowingStateLoss lets the swap go through even if
										// the response arrives after the activity has saved its
										// state, where commit would throw an
										// IllegalStateException.
										mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, LoginFragment.newInstance()).commitAllowingStateLoss();

									}

								}
							}, new Response.ErrorListener()
							{

								@Override
								public void onErrorResponse(VolleyError err)
								{
									// The loader is dismissed first. Nothing is shown if the
									// fragment is no longer attached, since getString needs an
									// attached fragment.
									dialogLoader.dismiss();
									System.out.println(err);
									if (getActivity() == null) return;

									CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.changePassServiceOnFailure), mActivity, null);
								}
							});
					}
					else
					{
						CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.lsdkLoginCheckPass), mActivity, null);
					}
				}
				else
				{
					CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.lsdkLoginCheckUsername), mActivity, null);
				}

			}
		});

		LoginSDKFontTextView buttonForgotPassword = (LoginSDKFontTextView) view.findViewById(R.id.buttonForgotPassword);
		buttonForgotPassword.setTextColor(session.getPageTextColor());

		LoginSDKFontTextView buttonChangePassword = (LoginSDKFontTextView) view.findViewById(R.id.buttonChangePassword);
		buttonChangePassword.setTextColor(session.getPageTextColor());


		LoginSDKFontTextView buttonTakePassword = (LoginSDKFontTextView) view.findViewById(R.id.buttonTakePassword);
		buttonTakePassword.setTextColor(session.getPageTextColor());

		// Take-password is offered only when the session has a backend remember-me token and a
		// non-empty encrypted MSISDN. In that case the forgot-password link is hidden; otherwise
		// the take-password link is hidden.
		if (session.getRememberMeTokenFromBackend() != null)
		{
			encMsisdn = session.getEncMsisdn();
			if (encMsisdn != null && encMsisdn.length() != 0)
			{
				buttonForgotPassword.setVisibility(View.GONE);
				buttonTakePassword.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						// Sends the stored encrypted MSISDN, not the text in the MSISDN field.
						LoginSDKRequestHelper.postTakePassword(mActivity, encMsisdn, new Response.Listener<JSONObject>()
						{
							@Override
							public void onResponse(JSONObject response)
							{
								// A page the user has already left shows nothing.
								if (getActivity() == null) return;
								GsonBuilder gsonBuilder = new GsonBuilder();
								Gson gson = gsonBuilder.create();
								String responseStr = response.toString();

								TakePasswordResponse takePasswordResponse = gson.fromJson(responseStr, TakePasswordResponse.class);

								String code;
								if (!TextUtils.isEmpty(takePasswordResponse.getCode()))
								{
									code = takePasswordResponse.getCode();
								}
								else
								{
									code = ErrorCodes.MSG_NULL_CONTENT;
								}

								// A blank code counts as MSG_NULL_CONTENT. Any non-success code
								// shows the generic failure popup and leaves the link usable for
								// another try.
								if (!ErrorCodes.MSG_SUCCESS.equals(code))
								{
									CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.changePassServiceOnFailure), mActivity, null);
								}
								else
								{
									// After success, the tapped link is disabled and greyed, so
									// the request cannot be sent twice from this page. A rebuilt
									// page creates a fresh, enabled link.
									v.setClickable(false);
									v.setEnabled(false);
									((LoginSDKFontTextView) v).setTextColor(getResources().getColor(R.color.lsdk_black_trans));

									CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeInformation, getString(R.string.changePassServiceOnSuccess), mActivity, null);
								}
							}
						}, new Response.ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError err)
							{
								System.out.println(err);
								if (getActivity() == null) return;
								CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.changePassServiceOnFailure), mActivity, null);
							}
						});
					}
				});
			}
			else
			{
				buttonTakePassword.setVisibility(View.GONE);
			}
		}
		else
		{

			buttonTakePassword.setVisibility(View.GONE);
		}

		buttonForgotPassword.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// With the session's info flag TRUE, a full-screen dialog offers two SMS targets
				// and a dismiss button. A null or false flag sends the first target's SMS intent
				// straight away.
				final Boolean showNonSysabexInfo = session.getShowNonSysabexInfo();

				if (Boolean.TRUE.equals(showNonSysabexInfo))
				{
					final Dialog dialog = new Dialog(mActivity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.login_sdk_forgot_password_modal);

					// The dialog fills the screen and its window background is made transparent
					// below, so only the layout's own content is visible.
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

					dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

					LoginSDKFontTextView button1 = (LoginSDKFontTextView) dialog.findViewById(R.id.button1);
					button1.setBackgroundDrawable(session.getPositiveButtonDrawable());
					button1.setTextColor(session.getPositiveButtonTextColor());

					LoginSDKFontTextView button2 = (LoginSDKFontTextView) dialog.findViewById(R.id.button2);
					button2.setBackgroundDrawable(session.getPositiveButtonDrawable());
					button2.setTextColor(session.getPositiveButtonTextColor());

					LoginSDKFontTextView button3 = (LoginSDKFontTextView) dialog.findViewById(R.id.button3);
					button3.setBackgroundDrawable(session.getNegativeButtonDrawable());
					button3.setTextColor(session.getNegativeButtonTextColor());

					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.show();

					LoginSDKFontTextView sysabexSubscriberButton = (LoginSDKFontTextView) dialog.findViewById(R.id.button1);


					sysabexSubscriberButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Each SMS button builds an ACTION_SENDTO smsto intent with a
							// prefilled body, so the user's messaging app opens ready to send;
							// this code never sends the message itself.
							Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
							Uri uri = Uri.parse("smsto:" + Uri.encode("2222"));
							smsIntent.setData(uri);
							smsIntent.putExtra("sms_body", "SIFRE");


							startSmsActivity(smsIntent);
							dialog.dismiss();
						}
					});



					LoginSDKFontTextView nonturkcellSubscriberButton = (LoginSDKFontTextView) dialog.findViewById(R.id.button2);

					nonturkcellSubscriberButton.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
							Uri uri = Uri.parse("smsto:" + Uri.encode("5550000000"));
							smsIntent.setData(uri);
							smsIntent.putExtra("sms_body", "SIFRE");

							startSmsActivity(smsIntent);
							dialog.dismiss();
						}
					});

					LoginSDKFontTextView dismissButton = (LoginSDKFontTextView) dialog.findViewById(R.id.button3);

					dismissButton.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{

							dialog.dismiss();
						}
					});
				}
				else
				{
					Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
					Uri uri = Uri.parse("smsto:" + Uri.encode("2222"));
					smsIntent.setData(uri);
					smsIntent.putExtra("sms_body", "SIFRE");

					startSmsActivity(smsIntent);
				}
			}
		});



		buttonChangePassword.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Change password is pushed on the back stack so that Back returns to this page.
				mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, ChangePasswordFragment.newInstance()).addToBackStack(null).commit();

			}
		});
	}

	/**
	 * Without an SMS app the intent finds no activity, and the user is told so.
	 */
	private void startSmsActivity(Intent smsIntent)
	{
		// Shared by all three SMS paths in the forgot-password listener. Catching the exception
		// that startActivity throws stops the tap from ending the host activity.
		try
		{
			startActivity(smsIntent);
		}
		catch (ActivityNotFoundException e)
		{
			CommonFunctions.showPopupOneButton(CommonFunctions.popupTypeError, getString(R.string.lsdkNoSmsApp), mActivity, null);
		}
	}




}
