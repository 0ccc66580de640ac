/*
 * Builds and queues the login service's HTTP requests. Each public method puts its arguments into
 * a parameter map, mostly adding the session id and device unique id read from the shared
 * LoginSDKSession singleton at the moment of the call. It then passes the map to sendToQueue,
 * which turns it into a JSON body and hands the request to the shared RequestHelper queue. The
 * base URL is chosen by getUrl from the session's environment. Callers get the raw JSONObject or
 * VolleyError through the listeners they pass in.
 */
package com.sysabex.loginsdk.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ServicePaths;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginSDKRequestHelper {
	
	/**
	 * Loads the captcha image for the current session into captchaImage. The session id and device
	 * id go in the query string rather than a JSON body, so the server can tie the image to this
	 * session.
	 */
	public static void getCaptcha(Context context, final ImageView captchaImage) {
		
		String url = getUrl(ServicePaths.URL_CAPTCHA);
		// Values are appended as they are, without URL encoding, and are read from the session
		// when the request is built, not when it runs.
		url += "?sessionId=" + LoginSDKSession.getSession().getSessionId() + "&deviceUniqueId=" + LoginSDKSession.getSession().getUniqueId();
		// A maximum width and height of 0 tell Volley's ImageRequest to decode the bitmap at its
		// full size, without scaling.
		ImageRequest request = new ImageRequest(url,
		        new Response.Listener<Bitmap>() {
		            @Override
		            public void onResponse(Bitmap bitmap) {
		            	captchaImage.setImageBitmap(bitmap);
		            }
		        }, 0, 0, null,
		        new Response.ErrorListener() {
		            public void onErrorResponse(VolleyError error) {
		            	System.out.println(error);
		            	
		            }
		        });
		RequestHelper.getRequestHelper().addToRequestQueue(request, context);
	}
	/**
	 * Sends the caller's encrypted msisdn together with the current session id and device id.
	 */
	public static void postTakePassword(final Context context, final String encryptedMsisdn, final Response.Listener<JSONObject> successListener, final Response.ErrorListener failureListener){
		final String url = getUrl(ServicePaths.URL_TAKE_PASSWORD);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("encryptedMsisdn", encryptedMsisdn);
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession().getUniqueId());
		 sendToQueue(context, successListener, failureListener, url,
				params);
	}

	/**
	 * Unlike most requests here, this one sends no session id, only the device id and the given
	 * chainId.
	 */
	public static void postRememberMeInformation(final Context context, final String chainId, final Response.Listener<JSONObject> successListener, final Response.ErrorListener failureListener){
		final String url = getUrl(ServicePaths.URL_REMEMBER_ME_INFO);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("deviceUniqueId", LoginSDKSession.getSession().getUniqueId());
		params.put("chainId", chainId);
		 sendToQueue(context, successListener, failureListener, url,
				params);
	}
	
	public static void postChangePassword(final Context context, final String msisdn,
			final String oldPassword, final String newPassword, final String captchaToken, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_CHANGE_PASSWORD);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// A null or empty msisdn falls back to the encrypted msisdn stored in the session. Only
		// one of the two keys is ever sent: for example, msisdn "" sends encryptedMsisdn and no
		// msisdn key.
		if (!TextUtils.isEmpty(msisdn)) {
			params.put("msisdn", msisdn);
		} else {
			params.put("encryptedMsisdn", LoginSDKSession.getSession().getEncMsisdn());
		}
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		params.put("captchaToken", captchaToken);
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession()
				.getUniqueId());
		sendToQueue(context, successListener, failureListener, url, params);
	}

	
	/**
	 * Exchanges authToken for a remember-me token, tagged with the current session and device.
	 */
	public static void postRequestRememberMeToken(final Context context, final String authToken, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_REQUEST_REMEMBER_ME_TOKEN);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("authToken", authToken);
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession()
				.getUniqueId());
		sendToQueue(context, successListener, failureListener, url, params);
	}
	
	
	/**
	 * Sends appId with the session and device ids.
	 */
	public static void postLightLogin(final Context context, final String appId, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_LIGHT_LOGIN);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession()
				.getUniqueId());
		sendToQueue(context, successListener, failureListener, url, params);
	}

	/**
	 * The chain id and the optional client secret identify the caller when it asks for an auth
	 * token.
	 */
	public static void postRequestAuthToken(final Context context, final String appId, final String chainId, final String clientSecret, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_REQUEST_AUTH_TOKEN);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("chainId", chainId);
		// A null or empty clientSecret is left out of the body entirely rather than sent as an
		// empty value.
		if (!TextUtils.isEmpty(clientSecret))
        {
            params.put("clientSecret", clientSecret);
        }
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession()
				.getUniqueId());
		sendToQueue(context, successListener, failureListener, url, params);
	}

	/**
	 * The response to this request carries the app's chain id and a session id, which logOut
	 * stores in the session.
	 */
	public static void postGetAppConfig(final Context context, final String appId, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_GET_APP_CHAIN_ID);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession()
				.getUniqueId());
		sendToQueue(context, successListener, failureListener, url, params);
	}

	/**
	 * Only authToken is sent here, with no session or device id.
	 */
	public static void postDecideLoginType(final Context context, final String authToken, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_DECIDE_LOGINTYPE);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("authToken", authToken);
		sendToQueue(context, successListener, failureListener, url, params);
	}
	
	/**
	 * The username must not be null, because contains() is called on it.
	 */
	public static void postServiceLogin(final Context context, final String appId, final String username, final String password, final boolean rememberMe, final String captchaToken, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_SERVICE_LOGIN);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId);
		// A username containing an asterisk is not sent. For example, "ab*c" yields an
		// encryptedMsisdn entry taken from the session and no username key.
		if (!username.contains("*")){
			params.put("username", username);
		} else {
			params.put("encryptedMsisdn", LoginSDKSession.getSession().getEncMsisdn());
		}
		params.put("password", password);
		// Stored as a Boolean, so the JSON body holds true or false rather than a string.
		params.put("rememberMe", rememberMe);
		params.put("captchaToken", captchaToken);
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession()
				.getUniqueId());
		sendToQueue(context, successListener, failureListener, url, params);
	}

	/**
	 * Invalidates a remember-me token. logOut calls this with a null rememberMeToken, and the key
	 * is still put into the map.
	 */
	public static void postInvalidateToken(final Context context, final String rememberMeToken, final String chainId, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_INVALIDATE_TOKEN);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("rememberMeToken", rememberMeToken);
		// The chainId key is omitted when the value is null or empty.
		if (!TextUtils.isEmpty(chainId)){
			params.put("chainId", chainId);
		}
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession()
				.getUniqueId());
		sendToQueue(context, successListener, failureListener, url, params);
	}

	public static void postSendOTP(final Context context, final String msisdn, final String encryptedMsisdn, final Response.Listener<JSONObject> successListener,  final Response.ErrorListener failureListener) {

		final String url = getUrl(ServicePaths.URL_SEND_OTP);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// Each msisdn form is added only when non-empty, so the body may carry both, one, or
		// neither.
		if (!TextUtils.isEmpty(msisdn)){
			params.put("msisdn", msisdn);
		}
		if (!TextUtils.isEmpty(encryptedMsisdn)){
			params.put("encryptedMsisdn", encryptedMsisdn);
		}
		params.put("sessionId", LoginSDKSession.getSession().getSessionId());
		params.put("deviceUniqueId", LoginSDKSession.getSession()
				.getUniqueId());
		// The appId comes from the session, not from a parameter.
		params.put("appId", LoginSDKSession.getSession().getAppId());
		sendToQueue(context, successListener, failureListener, url, params);
	}

	public static void postVerifyOTP(final Context context,
			final String keyOTP,
			final Response.Listener<JSONObject> successListener,
			final Response.ErrorListener errorListener) {

		final String url = getUrl(ServicePaths.URL_VERIFY_OTP);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// The OTP is sent under the key "pin", with no session or device id.
		params.put("pin", keyOTP);
		sendToQueue(context, successListener, errorListener, url, params);
	}

	/**
	 * Sends only the email address.
	 */
	public static void postSendEmail(final Context context, final String email,
		final Response.Listener<JSONObject> successListener,
		final Response.ErrorListener errorListener){
			final String url =getUrl(ServicePaths.URL_SEND_EMAIL);
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("email", email);
			sendToQueue(context, successListener, errorListener, url, params);
	}

	/**
	 * Sends the email together with the given appId.
	 */
	public static void postVerifyEmail(final Context context, final String email, final String appId,
									final Response.Listener<JSONObject> successListener,
									final Response.ErrorListener errorListener){
		final String url =getUrl(ServicePaths.URL_VERIFY_EMAIL);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("appId", appId);
		sendToQueue(context, successListener, errorListener, url, params);
	}


	/**
	 * Only the exact, case-sensitive string "PROD" selects PROD_HOST. Any other value, including
	 * null or "prod", selects TEST_HOST. Prefix, service path and suffix are concatenated with no
	 * separators added.
	 */
	private static String getUrl(final String servicePath) {
		if ("PROD".equals(LoginSDKSession.getSession().getEnv()))
        {
            return ServicePaths.PROD_HOST +ServicePaths.loginPathPrefix + servicePath+ ServicePaths.loginPathSuffix;
        }
        return ServicePaths.TEST_HOST +ServicePaths.loginPathPrefix + servicePath+ ServicePaths.loginPathSuffix;
	}
	
	/**
	 * Because the request has a non-null JSON body, Volley's JsonObjectRequest sends it as a POST.
	 * The listeners are passed through unchanged, so every caller receives the raw response.
	 */
	private static void sendToQueue(final Context context,
			final Response.Listener<JSONObject> successListener,
			final Response.ErrorListener errorListener, final String url,
			final HashMap<String, Object> params) {

		JsonObjectRequest req = new JsonObjectRequest(url,
                new JSONObject(params),
				successListener, errorListener);
		String paramsStr = "";
		if (params != null) {
			// only parameter names are logged, values may hold credentials
			paramsStr = params.keySet().toString();
		}
		LogUtils.logD("--->request :" + url + " params :" + paramsStr + "--->");
		// All requests share the single queue obtained from RequestHelper, using the given
		// context.
		RequestHelper.getRequestHelper().addToRequestQueue(req, context);
	}

}
