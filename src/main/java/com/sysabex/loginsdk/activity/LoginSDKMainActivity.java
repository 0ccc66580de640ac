/*
 * Runs a login screen that another app starts for a result. It copies launch options and theme
 * values from the intent into the object returned by LoginSDKSession.getSession(), then fetches
 * the app configuration. Next it tries a remember-me token login, then light login when
 * CommonFunctions reports a 3G connection on a Sysabex carrier, and otherwise shows the pages for
 * the configured login flow. Each network step is a Volley call whose listener picks the next
 * step, so control moves from onCreate through loginRememberMe, requestAuthToken, normalLoginFlow
 * and decideSkippingRememberMeFragment as needed. The fragments report back through the OTP and
 * e-mail listener methods, and the outcomes end in returnResult, which sets the result extras and
 * finishes the activity.
 */
package com.sysabex.loginsdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.loginsdk.R;
import com.sysabex.loginsdk.fragment.LoginFragment;
import com.sysabex.loginsdk.fragment.RememberMeFragment;
import com.sysabex.loginsdk.fragment.SendMailFragment;
import com.sysabex.loginsdk.fragment.SendOtpFragment;
import com.sysabex.loginsdk.fragment.VerifyOtpFragment;
import com.sysabex.loginsdk.helper.CommonFunctions;
import com.sysabex.loginsdk.helper.LogUtils;
import com.sysabex.loginsdk.helper.LoginFlow;
import com.sysabex.loginsdk.helper.LoginSDKRequestHelper;
import com.sysabex.loginsdk.helper.LoginSdk;
import com.sysabex.loginsdk.pojo.AppConfigProperties;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ErrorCodes;
import com.sysabex.loginsdk.service.response.GetAppConfigResponse;
import com.sysabex.loginsdk.service.response.GetRememberMeInformationResponse;
import com.sysabex.loginsdk.service.response.LightLoginResponse;
import com.sysabex.loginsdk.service.response.RequestAuthTokenResponse;
import com.sysabex.loginsdk.service.response.RequestRememberMeTokenResponse;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements the fragment listeners so each page can hand the user on to the next one. Flow state
 * lives in the session object, apart from the loader dialog and the preference handles.
 */
public class LoginSDKMainActivity extends AppCompatActivity implements
		SendOtpFragment.SendOTPListener, VerifyOtpFragment.VerifyOTPListener,
		SendMailFragment.VerifyEmailListener {
	
	public final static String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public final static String ARG_AUTH_TYPE = "AUTH_TYPE";
    public final static String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    
	Context mContext;
	/**
	 * Used by onBackPressed to count back-stack entries, which only holds pages added with
	 * addToBackStack set to true.
	 */
	final FragmentManager fm = getSupportFragmentManager();
	/**
	 * 7 days × 86,400,000 ms per day = 604,800,000 ms. While a stored light-login reject time is
	 * younger than this, light login returns its token without offering remember-me.
	 */
	public static final Long CONSTANT_LIGHT_LOGIN_REJECT_DAY = 604800000L;// 1
																			// week

	private SharedPreferences sharedPref;
	/**
	 * sharedPref is opened on the "LLRememberMeInformation" file in normalLoginFlow just before
	 * the light-login request. This editor is only created when an expired reject time must be
	 * removed.
	 */
	private SharedPreferences.Editor sharedEditor;
	/**
	 * Created in onCreate only when hidePreloader is not "true", so it stays null otherwise; each
	 * dismissal checks for null and isShowing first.
	 */
	private Dialog dialogLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_sdk_main);
		mContext = getApplicationContext();
		// The device id and the intent values must be in the session before the config request
		// below, which reads appId, and before the hidePreloader check.
		generateAndSetUniqueId();
		setSessionData(getIntent());
		// The extra is a string, not a boolean: "true" in any case means logout, and a missing
		// extra means no logout.
		Boolean isLogout = getIntent().getStringExtra("isLogout") == null ? false
				: Boolean.valueOf(getIntent().getStringExtra("isLogout"));
		if (isLogout) {
			// Logout makes no network request here; the activity finishes at once with a success
			// result.
			LoginSdk.logOut(this, null);
			returnResult(true, "logout success");
		} else {

			if (!"true".equalsIgnoreCase(LoginSDKSession.getSession()
					.getHidePreloader())) {
				dialogLoader = CommonFunctions.LoadingPopup(this);
			}
			// First network step. The response's session id is stored whatever the code is, and
			// only a success code goes on to fetch remember-me information for the returned chain
			// id.
			LoginSDKRequestHelper.postGetAppConfig(mContext,
					LoginSDKSession.getSession().getAppId(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							GsonBuilder gsonBuilder = new GsonBuilder();
							Gson gson = gsonBuilder.create();
							String responseStr = response.toString();
							LogUtils.logD("<---response :postGetAppConfig"
									+ responseStr + "<---");
							final GetAppConfigResponse getAppConfigResponse = gson
									.fromJson(responseStr,
											GetAppConfigResponse.class);
							String sessionId = getAppConfigResponse
									.getSessionId();
							final LoginSDKSession session = LoginSDKSession
									.getSession();
							session.setSessionId(sessionId);

							// Both texts stay empty if "properties" or the hint key is missing,
							// because the JSONException is caught. If only the text key is
							// missing, the hint is kept.
							String rmField = "";
							String rmFieldText = "";
							try {
								// Each char of the value is turned back into one byte through
								// ISO-8859-1, and those bytes are decoded as UTF-8. This rebuilds
								// text whose UTF-8 bytes had been read one byte per char.
								rmField = new String(String.valueOf(response
										.getJSONObject("properties").get(
												"loginpage.remeberme.hint"))
										.getBytes("ISO-8859-1"), "UTF-8");
								rmFieldText = new String(String.valueOf(response
										.getJSONObject("properties").get(
												"loginpage.remeberme.text"))
										.getBytes("ISO-8859-1"), "UTF-8");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A failed code stops the login: the loader is closed and a failure
							// result is returned without trying light login or the login pages.
							if (ErrorCodes.MSG_SUCCESS.equals(getAppConfigResponse.getCode())) {
								String chainId = getAppConfigResponse
										.getChainId();
								session.setChainId(chainId);
								session.setIsRememberMeChecked(getAppConfigResponse
										.isRememberMeChecked());
								session.setShowNonSysabexInfo(getAppConfigResponse
										.isShowNonSysabexInfo());
								session.setSkip3gRememberMeScreen(getAppConfigResponse
										.isSkip3gRememberMeScreen());
								// The server's login type string selects the LoginFlow that
								// dologinFlowActions and onOTPVerified later switch on.
								session.setLoginFlow(LoginFlow.findByLoginFlow(getAppConfigResponse
										.getLoginType()));
								AppConfigProperties appConfigProperties = new AppConfigProperties();
								appConfigProperties
										.setLoginPageRememberMeHint(rmField);
								appConfigProperties
										.setLoginPageRememberMeText(rmFieldText);
								session.setProperties(appConfigProperties);
								// Second step: remember-me information for the chain id. Both of
								// its handlers carry the flow on, so no path ends here.
								LoginSDKRequestHelper
										.postRememberMeInformation(
												LoginSDKMainActivity.this.mContext,
												chainId,
												new Response.Listener<JSONObject>() {

													@Override
													public void onResponse(
															JSONObject response) {
														GsonBuilder gsonBuilder = new GsonBuilder();
														Gson gson = gsonBuilder
																.create();
														String responseStr = response
																.toString();
														LogUtils.logD("<---response :postRememberMeInformation"
																+ responseStr
																+ "<---");
														final GetRememberMeInformationResponse rememberMeInfoResponse = gson
																.fromJson(
																		responseStr,
																		GetRememberMeInformationResponse.class);
														// Only a success code copies the remember-me values
														// into the session. With any other code,
														// loginRememberMe still runs and sees whatever
														// values the session already held.
														if (ErrorCodes.MSG_SUCCESS.equals(rememberMeInfoResponse
																.getCode())) {
															session.setMaskedMsisdn(rememberMeInfoResponse
																	.getMaskedMsisdn());
															session.setEncMsisdn(rememberMeInfoResponse
																	.getEncMsisdn());
															session.setClientSecretFromBackend(rememberMeInfoResponse
																	.getClientSecret());
															session.setRememberMeTokenFromBackend(rememberMeInfoResponse
																	.getRememberMeToken());
														}
														loginRememberMe();
													}
												}, new Response.ErrorListener() {
													@Override
													public void onErrorResponse(
															VolleyError volleyError) {
														System.out
																.println(volleyError);
														// A network failure here skips the token check and
														// goes straight to light login or the login pages.
														normalLoginFlow(LoginSDKMainActivity.this.getApplicationContext());

													}
												});
							} else {
								if (dialogLoader != null && dialogLoader.isShowing()) {
									dialogLoader.dismiss();
								}
								returnResult(false, "getappconfig Failed");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println(error);
							if (dialogLoader != null && dialogLoader.isShowing()) {
								dialogLoader.dismiss();
							}
							returnResult(false, "getappconfig Failed");
						}
					});
		}
	}

	/**
	 * Chooses between token login and the other paths. With isDirectLogin "false" (the default), a
	 * token request is made only when the backend token is non-empty and not the text "null", the
	 * chain id is not "0", and a client secret exists. Each failed check falls to normalLoginFlow;
	 * for example, token "abc" with chain id "0" goes there. Any other isDirectLogin value skips
	 * the token check and shows the flow's first page at once.
	 */
	private void loginRememberMe() {
		LoginSDKSession session = LoginSDKSession.getSession();
		String chainId = session.getChainId();
		if ("false".equalsIgnoreCase(session.getIsDirectLogin())) {
			String rememberMeToken = session.getRememberMeTokenFromBackend();
			if (!TextUtils.isEmpty(rememberMeToken)) {

				if (!"0".equals(chainId)) {
					String clientSecret = session.getClientSecretFromBackend();
					if (!"null".equals(rememberMeToken)  &&  clientSecret != null) {
						requestAuthToken(clientSecret);
					} else {
						normalLoginFlow(mContext);

					}
				} else {
						normalLoginFlow(mContext);
				}
			} else {
					normalLoginFlow(mContext);
			}
		} else {

			if (!"true".equalsIgnoreCase(session.getHidePreloader())) {
				if (dialogLoader != null && dialogLoader.isShowing()) {
					dialogLoader.dismiss();
				}
			}
			dologinFlowActions();
		}
	}

	/**
	 * Exchanges a client secret for a remember-me result. From loginRememberMe it gets the backend
	 * secret, while onOTPVerified and onEmailVerified pass null once the user has finished the OTP
	 * or e-mail pages. On success, the token and secret returned are the ones from this response,
	 * not the ones sent.
	 */
	private void requestAuthToken(String clientSecret){
		final LoginSDKSession session = LoginSDKSession.getSession();
		 LoginSDKRequestHelper.postRequestAuthToken(
				this.mContext,
				session.getAppId(),
				session.getChainId(),
				clientSecret,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(
							JSONObject response) {
						GsonBuilder gsonBuilder = new GsonBuilder();
						Gson gson = gsonBuilder
								.create();
						String responseStr = response
								.toString();
						LogUtils.logD("<---response :requestAuthToken"
								+ responseStr
								+ "<---");
						final RequestAuthTokenResponse authTokenResponse = gson
								.fromJson(
										responseStr,
										RequestAuthTokenResponse.class);
						// The loader is closed before either a page or a result appears, so no
						// dialog is left over the next screen.
						if (!"true".equalsIgnoreCase(session.getHidePreloader())) {
							if (dialogLoader != null
									&& dialogLoader.isShowing()) {
								dialogLoader.dismiss();
							}
						}
						String errorCode;
						// An empty code is mapped to MSG_EMPTY_CONTENT, so it never matches
						// success and takes the failure branch.
						if (!TextUtils
								.isEmpty(authTokenResponse
										.getCode())) {
							errorCode = authTokenResponse
									.getCode();
						} else {
							errorCode = ErrorCodes.MSG_EMPTY_CONTENT;
						}
						String errorMessage = authTokenResponse
								.getMessage();
						if (ErrorCodes.MSG_SUCCESS.equals(errorCode)) {
							String rememberMeToken = authTokenResponse
									.getRememberMeToken();
							String clientSecret = authTokenResponse
									.getClientSecret();
							returnResult(true, "AuthToken with rememberMe Success",
									rememberMeToken,
									LoginSdk.LoginType.TcellLoginTypeRememberMe,
									clientSecret);
						} else {
							// On a failed code, the stored remember-me parameters are removed and
							// the server's code and message are kept in the session. With
							// loginForce true the user sees the login pages; otherwise a failure
							// result ends the activity.
							CommonFunctions.deleteRememberMeParams();
							session.setErrorMessage(errorMessage);
							session.setErrorCode(errorCode);
							if (Boolean.valueOf(session
									.getLoginForce())) {
								dologinFlowActions();
							} else {
								returnResult(false,
										"RequestAuthToken Failed");
							}
						}
					}
				},
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						if (!"true".equalsIgnoreCase(session.getHidePreloader())) {
							if (dialogLoader != null
									&& dialogLoader.isShowing()) {
								dialogLoader.dismiss();
							}
						}
						System.out.println(error);
						// A network error is decided by isDirectLogin instead of loginForce: only
						// a direct login falls back to the login pages.
						if ("true".equalsIgnoreCase(session.getIsDirectLogin())) {
							dologinFlowActions();
						} else {
							returnResult(false,
									"RequestAuthToken Failed");
						}
					}
				});
	}
	
	/**
	 * Builds a device identifier from hashes and stores it as the session's unique id. Before API
	 * 17, the high 64 bits come from the ANDROID_ID hash, and the low 64 bits combine the
	 * telephony device id hash (shifted to the upper 32 bits) with the SIM serial hash. From API
	 * 17 on, only the ANDROID_ID hash is used and the low bits are zero, so the id ends in
	 * 0000-000000000000.
	 */
	private void generateAndSetUniqueId(){
		String deviceId = "";		
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	     final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	     final String tmDevice, tmSerial, androidId;
	     // Prefixing with "" turns a null return into the text "null", so hashCode never runs on
	     // null.
	     tmDevice = "" + tm.getDeviceId();
	     tmSerial = "" + tm.getSimSerialNumber();
	     androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

	     UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	     deviceId = deviceUuid.toString();
	    } else {
	     final String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	     UUID deviceUuid = new UUID(androidId.hashCode(), 0);
	     deviceId = deviceUuid.toString();
	    }
	    LoginSDKSession.getSession().setUniqueId(deviceId);	
	}

	/**
	 * Light login is tried only on a 3G connection with a Sysabex carrier, and only when "dll" is
	 * not true. Every other path shows the login UI only when loginForce (the "showLoginPage"
	 * extra) is true, and otherwise finishes with a failure result.
	 */
	private void normalLoginFlow(Context mContext) {

		// The loader is closed before any branch, so the light-login request runs without a
		// visible loader.
		if (!"true".equalsIgnoreCase(LoginSDKSession.getSession()
				.getHidePreloader())) {
			if (dialogLoader != null && dialogLoader.isShowing()) {
				dialogLoader.dismiss();
			}
		}
		
		if (CommonFunctions.connectionIs3G(mContext)
				&& CommonFunctions.carrierIsSysabex(mContext)) {
			// Boolean.valueOf is true only for "true" in any case. With the default dll of "true",
			// light login is skipped.
			if (Boolean.valueOf(LoginSDKSession.getSession().getDll())) {
				if (Boolean.valueOf(LoginSDKSession.getSession()
						.getLoginForce())) {
					dologinFlowActions();
				} else {
					Log.i("LoginSDKMainActivity ",
							"skip light login is true and loginForce=false");
					returnResult(false,
							"skip light login is true and loginForce=false");
				}
			} else {
				// Opened before the request because the success listener reads the stored reject
				// time from it.
				sharedPref = getSharedPreferences("LLRememberMeInformation",
						Context.MODE_PRIVATE);
				LoginSDKRequestHelper.postLightLogin(mContext, LoginSDKSession
						.getSession().getAppId(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								GsonBuilder gsonBuilder = new GsonBuilder();
								Gson gson = gsonBuilder.create();
								String responseStr = response.toString();
								LogUtils.logD("<---response :postLightLogin"
										+ responseStr + "<---");
								final LightLoginResponse lightLoginResponse = gson
										.fromJson(responseStr,
												LightLoginResponse.class);
								String code;
								// An empty code becomes MSG_NULL_CONTENT, so it takes the failure
								// branch.
								if (!TextUtils.isEmpty(lightLoginResponse
										.getCode())) {
									code = lightLoginResponse.getCode();
								} else {
									code = ErrorCodes.MSG_NULL_CONTENT;
								}
								LoginSDKSession session = LoginSDKSession
										.getSession();
								// Keeps the session id from the config response and only takes
								// this response's id when none was set.
								if (session.getSessionId() == null) {
									String sessionId = lightLoginResponse
											.getSessionId();
									session.setSessionId(sessionId);
								}
								if (ErrorCodes.MSG_SUCCESS.equals(code)) {
									
									String authToken = lightLoginResponse
											.getAuthToken();
									session.setAuthToken(authToken);
									String maskedMsisdn = lightLoginResponse
											.getMaskedMsisdn();
									session.setMaskedMsisdn(maskedMsisdn);
									
									// Example: a reject stored at time T gives a direct token
									// result until T + 604,800,000 ms. After that, the stored time
									// is removed and the remember-me decision runs. A stored 0, or
									// no entry, goes straight to that decision.
									long lastRejectTime = sharedPref.getLong(
											"lastLLRejectTime", 0);
									if (lastRejectTime != 0) {
										Date date = new Date(
												lastRejectTime
														+ CONSTANT_LIGHT_LOGIN_REJECT_DAY);
										Date now = new Date();
										if (date.after(now)) {
											Log.i("LoginSDKMainActivity ",
													"LightLogin without rememberMe AuthToken received");
											returnResult(
													true,
													"LightLogin without rememberMe Success",
													authToken,
													LoginSdk.LoginType.TcellLoginTypeLightLogin);
										} else {
											sharedEditor = sharedPref.edit();
											sharedEditor
													.remove("lastLLRejectTime");
											sharedEditor.commit();
											decideSkippingRememberMeFragment();
										}
									} else {

										decideSkippingRememberMeFragment();
									}
								} else {
									if (Boolean.valueOf(session.getLoginForce())) {
										dologinFlowActions();
									} else {
										Log.i("LoginSDKMainActivity ",
												"lightLogin failed and loginForce=false");
										returnResult(false,
												"LightLogin Failed");
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								System.out.println(error);
								if (Boolean.valueOf(LoginSDKSession.getSession()
										.getLoginForce())) {
									dologinFlowActions();
								} else {
									Log.i("LoginSDKMainActivity ",
											"lightLogin failed and loginForce=false");
									returnResult(false, "LightLogin Failed");
								}
							}
						});
			}

		} else {
			if (Boolean.valueOf(LoginSDKSession.getSession().getLoginForce())) {
				dologinFlowActions();
			} else {
				Log.i("LoginSDKMainActivity ", "loginForce=false");
				returnResult(false, "LightLogin Failed");
			}
		}
	}

	/**
	 * Decides how a successful light login finishes. Only when the session's skip flag equals
	 * Boolean.FALSE is RememberMeFragment shown; any other value exchanges the light-login auth
	 * token for a remember-me token. Each network outcome of that exchange reports success: with a
	 * remember-me token when the code is success, otherwise with the plain light-login auth token.
	 */
	private void decideSkippingRememberMeFragment() {

		final LoginSDKSession session = LoginSDKSession.getSession();
		if (Boolean.FALSE.equals(LoginSDKSession.getSession()
				.getSkip3gRememberMeScreen())) {

			addFragment(RememberMeFragment.newInstance());

		} else {

			LoginSDKRequestHelper.postRequestRememberMeToken(
					getApplicationContext(), LoginSDKSession.getSession()
							.getAuthToken(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							GsonBuilder gsonBuilder = new GsonBuilder();
							Gson gson = gsonBuilder.create();
							String responseStr = response.toString();
							LogUtils.logD("<---response :postRequestRememberMeToken"
									+ responseStr + "<---");
							final RequestRememberMeTokenResponse rememberMeTokenResponse = gson
									.fromJson(responseStr,
											RequestRememberMeTokenResponse.class);
							String code;
							if (!TextUtils.isEmpty(rememberMeTokenResponse
									.getCode())) {
								code = rememberMeTokenResponse.getCode();
							} else {
								// Unlike the other responses, an empty code counts as success
								// here, so the response's remember-me token is returned;
								// returnResult turns an empty token into null.
								code = ErrorCodes.MSG_SUCCESS;
							}
							if (ErrorCodes.MSG_SUCCESS.equals(code)) {
								String rememberMeToken = rememberMeTokenResponse
										.getRememberMeToken();
								Log.i("LoginSDKMainActivity ",
										"LightLogin with rememberMe AuthToken received");
								returnResult(
										true,
										"LightLogin with rememberMe Success",
										rememberMeToken,
										LoginSdk.LoginType.TcellLoginTypeLightLoginRememberMe);
							} else {
								Log.i("LoginSDKMainActivity ",
										"LightLogin without rememberMe AuthToken received");
								returnResult(true,
										"LightLogin with rememberMe Success",
										session.getAuthToken(),
										LoginSdk.LoginType.TcellLoginTypeLightLogin);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error still ends in success, using the light-login auth
							// token kept in the session.
							final String authToken = LoginSDKSession
									.getSession().getAuthToken();
							Log.i("LoginSDKMainActivity ",
									"LightLogin without rememberMe AuthToken received");
							returnResult(true,
									"LightLogin without rememberMe Success",
									authToken,
									LoginSdk.LoginType.TcellLoginTypeLightLogin);
						}
					});

		}
	}

	/**
	 * Copies launch options into the session. The flags stay strings: a missing dll or
	 * showLoginPage defaults to "true", and a missing isDirectLogin or hidePreloader defaults to
	 * "false".
	 */
	private void setSessionData(Intent intent) {

		String env = intent.getStringExtra("Env");
		// Any case of "PROD" is stored as "PROD"; other values, including null, are stored
		// unchanged.
		if (!TextUtils.isEmpty(env) && "PROD".equalsIgnoreCase(env)) {
			LoginSDKSession.getSession().setEnv("PROD");
		} else {
			LoginSDKSession.getSession().setEnv(env);
		}

		LoginSDKSession.getSession().setAppId(intent.getStringExtra("appId"));
		LoginSDKSession
				.getSession()
				.setDll(
						intent.getStringExtra("dll") == null ? "true" : intent
								.getStringExtra("dll"));
		LoginSDKSession
				.getSession()
				.setLoginForce(
						intent.getStringExtra("showLoginPage") == null ? "true"
								: intent.getStringExtra("showLoginPage"));
		LoginSDKSession
				.getSession()
				.setIsDirectLogin(
						intent.getStringExtra("isDirectLogin") == null ? "false"
								: intent.getStringExtra("isDirectLogin"));
		LoginSDKSession
				.getSession()
				.setHidePreloader(
						intent.getStringExtra("hidePreloader") == null ? "false"
								: intent.getStringExtra("hidePreloader"));
		setColorPref(intent);
	}

	/**
	 * Most extras are resource ids. Colors are resolved now through getColor, while drawable ids
	 * are stored unresolved. A missing extra falls back to the SDK's own resource.
	 */
	private void setColorPref(Intent intent) {
		int pageBackgroundColor = intent.getIntExtra("pageBackgroundColor",
				R.color.lsdk_white);

		LoginSDKSession.getSession().setPageBackgroundColor(
				getResources().getColor(pageBackgroundColor));

		int pageTextColor = intent.getIntExtra("pageTextColor",
				R.color.lsdk_black);
		LoginSDKSession.getSession().setPageTextColor(
				getResources().getColor(pageTextColor));

		int headerBackgroundColor = intent.getIntExtra("headerBackgroundColor",
				R.color.lsdk_defaultHeaderColor);
		LoginSDKSession.getSession().setHeaderBackgroundColor(
				getResources().getColor(headerBackgroundColor));
		
		
		int exitButtonDrawable = intent.getIntExtra("exitButtonDrawable",
				R.drawable.lsdk_icon_ustbar_close);
		LoginSDKSession.getSession().setExitButtonDrawable(exitButtonDrawable);

		int backButtonDrawable = intent.getIntExtra("backButtonDrawable",
				R.drawable.lsdk_icon_ustbar_back);
		LoginSDKSession.getSession().setBackButtonDrawable(backButtonDrawable);

		int checkedCheckBoxButtonDrawable = intent.getIntExtra(
				"checkedCheckBoxButtonDrawable",
				R.drawable.lsdk_icon_checkbox_active);
		LoginSDKSession.getSession().setCheckedCheckBoxButtonDrawable(
				checkedCheckBoxButtonDrawable);

		int uncheckedCheckBoxButtonDrawable = intent.getIntExtra(
				"uncheckedCheckBoxButtonDrawable",
				R.drawable.lsdk_icon_checkbox_normal);
		LoginSDKSession.getSession().setUncheckedCheckBoxButtonDrawable(
				uncheckedCheckBoxButtonDrawable);

		int sysabexLogoDrawable = intent.getIntExtra("sysabexLogoDrawable",
				R.drawable.lsdk_icon_ustbar_turkcellcircle);
		LoginSDKSession.getSession().setSysabexLogoDrawable(
				sysabexLogoDrawable);

		int captchaButtonDrawable = intent.getIntExtra("captchaButtonDrawable",
				R.drawable.lsdk_icon_refresh);
		LoginSDKSession.getSession()
				.setCaptchaButtonDrawable(captchaButtonDrawable);
		
		// Stored even when the extra is missing, so the session's header title can be null.
		String headerTitle = intent.getStringExtra("headerTitle");
		LoginSDKSession.getSession().setHeaderTitle(headerTitle);
		
		int headerTextColor = intent.getIntExtra("headerTextColor",
				R.color.lsdk_white);
		LoginSDKSession.getSession().setHeaderTextColor(
				getResources().getColor(headerTextColor));
		
		int hintTextColor = intent.getIntExtra("hintTextColor",
				R.color.lsdk_gray2);
		LoginSDKSession.getSession().setHintTextColor(
				getResources().getColor(hintTextColor));
		
		int headerTextBackgroundColor = intent.getIntExtra("headerTextBackgroundColor",
				R.color.lsdk_defaultHeaderColor);
		LoginSDKSession.getSession().setHeaderTextBackgroundColor(
				getResources().getColor(headerTextBackgroundColor));

		// positive button color - color sign in button
		int positiveButtonColor = intent.getIntExtra("positiveButtonColor",
				R.color.lsdk_defaultSignInButtonColor);
		// Sign-in button background: a rounded rectangle with a 20-pixel corner radius, filled
		// with the resolved color. The negative button below uses the same shape.
		GradientDrawable loginButtonDrawable = new GradientDrawable();
		loginButtonDrawable.setCornerRadius(20);
		loginButtonDrawable.setColor(getResources().getColor(
				positiveButtonColor));
		LoginSDKSession.getSession().setPositiveButtonDrawable(
				loginButtonDrawable);
		
		
		int positiveButtonTextColor = intent.getIntExtra("positiveButtonTextColor",R.color.lsdk_black);
		LoginSDKSession.getSession().setPositiveButtonTextColor(getResources().getColor(positiveButtonTextColor));

		// negative button color
		int negativeButtonColor = intent.getIntExtra("negativeButtonColor",
				R.color.lsdk_defaultNegativeButtonColor);
		GradientDrawable negativeButtonDrawable = new GradientDrawable();
		negativeButtonDrawable.setCornerRadius(20);
		negativeButtonDrawable.setColor(getResources().getColor(
				negativeButtonColor));
		LoginSDKSession.getSession().setNegativeButtonDrawable(
				negativeButtonDrawable);
		
		int negativeButtonTextColor = intent.getIntExtra("negativeButtonTextColor",R.color.lsdk_black);
		LoginSDKSession.getSession().setNegativeButtonTextColor(getResources().getColor(negativeButtonTextColor));
		
		// input background color
		int inputBackgroundColor = intent.getIntExtra("inputBackgroundColor",
				R.color.lsdk_gray_background);
		GradientDrawable inputBackgroundDrawable = new GradientDrawable();
		// Inputs use a smaller 8-pixel corner radius than the buttons.
		inputBackgroundDrawable.setCornerRadius(8);
		inputBackgroundDrawable
				.setColor(getResources().getColor(inputBackgroundColor));
		LoginSDKSession.getSession().setInputBackgroundColorDrawable(
				inputBackgroundDrawable);
		
		String fontPath = intent.getStringExtra("fontPath");
		// A missing or empty font path leaves the session's typeface path unchanged.
		if(!TextUtils.isEmpty(fontPath)){
			LoginSDKSession.getSession().setTypefacePath(fontPath);
		}
		
		String showFreeText =intent.getStringExtra("showFreeText");
		// Free text is stored only when showFreeText is "true" in any case; otherwise the freeText
		// extra is ignored.
		if ("true".equalsIgnoreCase(showFreeText)){
			LoginSDKSession.getSession().setFreeText(intent.getStringExtra("freeText"));
		}
	}

	@Override
	public void onBackPressed() {
		CommonFunctions.hideKeyboard(this);
		// Only VerifyOtpFragment is added to the back stack. Back on a page with no stack entry
		// cancels the login with the failure result "Canceled", while an entry makes back pop that
		// transaction instead.
		if (fm.getBackStackEntryCount() == 0) {
			returnResult(false, "Canceled");
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the first page for the session's login flow, added without a back-stack entry.
	 * OTP_LOGIN and EMAIL_LOGIN both begin with sending an OTP. EMAIL_LOGIN_WITHOUT_OTP begins on
	 * the mail page with the masked number from the session, and other flows add no page.
	 */
	private void dologinFlowActions() {
		LoginSDKSession session = LoginSDKSession.getSession();
		switch (session.getLoginFlow()) {
		case NON_LOGIN:
			addFragment(LoginFragment.newInstance());
			break;
		case OTP_LOGIN:
			addFragment(SendOtpFragment.newInstance());
			break;
		case EMAIL_LOGIN_WITHOUT_OTP:
			addFragment(SendMailFragment.newInstance(session.getMaskedMsisdn()));
			break;
		case EMAIL_LOGIN:
			addFragment(SendOtpFragment.newInstance());
			break;
		default:
			break;
		}
	}

	public void returnResult(boolean isSuccess, String message) {
		returnResult(isSuccess, message, null, null, null);
	}

	public void returnResult(boolean isSuccess, String message,
			String authToken, LoginSdk.LoginType loginType) {
		returnResult(isSuccess, message, authToken, loginType, null);

	}

	/**
	 * Builds the result extras and finishes. The activity result is always RESULT_OK, and the
	 * outcome is carried in the boolean "success". An empty message is left out, an empty token or
	 * secret is sent as null, and a null type is sent as TcellLoginTypeNonLogin through toString.
	 * For example, returnResult(false, "Canceled") gives success false, null token and secret, and
	 * that non-login type.
	 */
	public void returnResult(boolean isSuccess, String message,
			String authToken, LoginSdk.LoginType loginType, String clientSecret) {
		LoginSdk.LoginType finalLoginType = LoginSdk.LoginType.TcellLoginTypeNonLogin;
		String finalAuthToken = null;
		String finalClientSecret = null;

		Bundle bundle = new Bundle();

		if (!TextUtils.isEmpty(message)) {
			bundle.putString("message", message);
		}
		if (!TextUtils.isEmpty(authToken)) {
			finalAuthToken = authToken;
		}

		if (loginType != null) {
			finalLoginType = loginType;
		}
		if (!TextUtils.isEmpty(clientSecret)) {
			finalClientSecret = clientSecret;
		}
		bundle.putString("clientSecret", finalClientSecret);
		bundle.putString("authToken", finalAuthToken);
		bundle.putBoolean("success", isSuccess);
		bundle.putString("loginType", finalLoginType.toString());

		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Pages are stacked in R.id.container and tagged with the fragment's simple class name; this
	 * one-argument form keeps them off the back stack.
	 */
	private void addFragment(Fragment fragment) {
		addFragment(fragment, fragment.getClass().getSimpleName(), false);
	}

	private void addFragment(Fragment fragment, boolean addToBackStack) {
		addFragment(fragment, fragment.getClass().getSimpleName(),
				addToBackStack);
	}

	private void addFragment(Fragment fragment, String tag) {
		addFragment(fragment, tag, false);
	}

	private void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.container, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		// Pages are added from network callbacks, which may arrive after the activity has saved
		// its state, where a plain commit would throw.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Replace removes the fragments already in the container, so after onOtpNotSend only the
	 * LoginFragment remains.
	 */
	private void replaceFragment(Fragment fragment) {
		replaceFragment(fragment, fragment.getClass().getSimpleName(), false);
	}

	private void replaceFragment(Fragment fragment, String tag,
			boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.container, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onOtpSend(String msisdn) {
		// The verification page goes on the back stack, so pressing back returns to the page
		// beneath it instead of cancelling.
		addFragment(VerifyOtpFragment.newInstance(msisdn), true);
	}

	@Override
	public void onOtpNotSend() {
		// When no OTP can be sent, the pages in the container are swapped for the plain login
		// page.
		replaceFragment(LoginFragment.newInstance());
	}

	@Override
	public void onOTPVerified(String msisdn) {
		LoginFlow loginFlow = LoginSDKSession.getSession().getLoginFlow();

		// In OTP_LOGIN, a verified OTP finishes with a token request. In EMAIL_LOGIN, the mail
		// page comes next with the verified number. Other flows do nothing here.
		switch (loginFlow) {
		case OTP_LOGIN:
			requestAuthToken(null);
			break;
		case EMAIL_LOGIN:
			addFragment(SendMailFragment.newInstance(msisdn));
			break;
		default:
			break;
		}
	}

	@Override
	public void onEmailVerified() {
		// Final step of the e-mail pages: requests the token with no client secret.
		requestAuthToken(null);
	}

}
