/*
 * Logs the user out by chaining two requests. It first fetches the app config, which refreshes the
 * session id and, on a success code, the chain id in the shared LoginSDKSession. Only then does it
 * invalidate the remember-me token for that chain id. The outcome is reported through an optional
 * callback. The file also holds the string keys and messages used across the SDK and the LoginType
 * enum.
 */
package com.sysabex.loginsdk.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysabex.loginsdk.pojo.LoginSDKSession;
import com.sysabex.loginsdk.service.ErrorCodes;
import com.sysabex.loginsdk.service.callback.LoginSdkCallBack;
import com.sysabex.loginsdk.service.callback.LogoutResponse;
import com.sysabex.loginsdk.service.response.GetAppConfigResponse;
import com.sysabex.loginsdk.service.response.InvalidateTokenResponse;

import org.json.JSONObject;

public class LoginSdk {


    /**
     * KEY_ENV_PROD has the same value as the literal that LoginSDKRequestHelper.getUrl compares
     * against to pick the production host.
     */
    public static final String KEY_SUCCESS = "success", KEY_MESSAGE = "message",
        KEY_AUTH_TOKEN = "authToken", KEY_CODE = "code", KEY_LOGIN_TYPE = "loginType",
        KEY_CLIENT_SECRET = "clientSecret", KEY_IS_LOGOUT = "isLogout", KEY_APP_ID = "appId",
        KEY_DLL = "dll", KEY_SHOW_LOGIN_PAGE = "showLoginPage", KEY_IS_DIRECT_LOGIN = "isDirectLogin",
        KEY_HIDE_PRELOADER = "hidePreloader", KEY_ENV = "Env", KEY_ENV_PROD = "PROD",

        KEY_PAGE_BACKGROUND_COLOR = "pageBackgroundColor", KEY_PAGE_TEXT_COLOR = "pageTextColor",
        KEY_HEADER_BACKGROUND_COLOR = "headerBackgroundColor", KEY_EXIT_BUTTON_DRAWABLE = "exitButtonDrawable", KEY_BACK_BUTTON_DRAWABLE = "backButtonDrawable",
        KEY_CHECKHED_CHECKBOX_BUTTON_DRAWABLE = "checkedCheckBoxButtonDrawable", KEY_UNCHECKHED_CHECKBOX_BUTTON_DRAWABLE = "uncheckedCheckBoxButtonDrawable",
        KEY_SYSABEX_LOGO_DRAWABLE = "sysabexLogoDrawable", KEY_CAPTCHA_BUTTON_DRAWABLE = "captchaButtonDrawable", KEY_HEADER_TITLE = "headerTitle",
        KEY_HEADER_TEXT_COLOR = "headerTextColor", KEY_HINT_TEXT_COLOR = "hintTextColor", KEY_HEADER_TEXT_BACKGROUND_COLOR = "headerTextBackgroundColor",
        KEY_POSITIVE_BUTTON_COLOR = "positiveButtonColor", KEY_POSITIVE_BUTTON_TEXT_COLOR = "positiveButtonTextColor",
        KEY_NEGATICE_BUTTON_COLOR = "negativeButtonColor", KEY_NEGATICE_BUTTON_TEXT_COLOR = "negativeButtonTextColor", KEY_INPUT_BACKGROUND_COLOR = "inputBackgroundColor",
        KEY_FONT_PATH = "fontPath", KEY_SHOW_FREE_TEXT = "showFreeText", KEY_FREE_TEXT = "freeText",

        ERR_APPCONFIG_REQ = "getappconfig Failed", SCSS_AUTH_TOKEN_REMEMBER_ME = "AuthToken with rememberMe Success",
        ERR_REQ_AUTHTOKEN_ = "RequestAuthToken Failed", ERR_LIGHTLOGIN_LOGINFORCE_ = "skip light login is true and loginForce=false",
        SCSS_REMEMBER_ME_ = "LightLogin without rememberMe Success", SCSS_SERVICE_LOGIN = "ServiceLogin Success Success",
        ERR_LIGHTLOGIN_ = "LightLogin Failed", ERR_LIGHTLOGIN_NOT3G = "LightLogin Failed",
        ERR_LOGOUT = "Logout Failed",

        SCSS_LOGOUT = "logout success", ERR_CANCELED = "Canceled",
        FREE_TEXT_CLICK = "freeTextButtonClicked";

    /**
     * Success is reported only when the invalidate response's code matches ErrorCodes.MSG_SUCCESS,
     * ignoring case. Every other outcome calls onFail. A null callBack is allowed, and then the
     * results are only logged.
     */
    public static void logOut(final Context context, final LoginSdkCallBack<LogoutResponse> callBack) {
        LoginSDKRequestHelper.postGetAppConfig(context, LoginSDKSession.getSession().getAppId(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        Gson gson = gsonBuilder.create();
                        String responseStr = response.toString();
                        LogUtils.logD("<---response :postGetAppConfig" + responseStr + "<---");
                        final GetAppConfigResponse getAppConfigResponse = gson.fromJson(responseStr,
                                GetAppConfigResponse.class);
                        // The session id is stored before the code is checked, so it is replaced
                        // even when the config call reports an error. This has to happen before
                        // postInvalidateToken runs, because that request reads the session id from
                        // the session.
                        String sessionId = getAppConfigResponse.getSessionId();
                        LoginSDKSession session = LoginSDKSession.getSession();
                        session.setSessionId(sessionId);

                        // When the code is not a success, the chain id already in the session is
                        // kept and used for the invalidate call.
                        if (ErrorCodes.MSG_SUCCESS.equals(getAppConfigResponse.getCode())) {
                            session.setChainId(getAppConfigResponse.getChainId());
                        }
                        // The remember-me token is passed as null, so the chain id taken from the
                        // session identifies what to invalidate. If it is empty, the request omits
                        // it.
                        LoginSDKRequestHelper.postInvalidateToken(context, null, session.getChainId(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        GsonBuilder gsonBuilder = new GsonBuilder();
                                        Gson gson = gsonBuilder.create();
                                        String responseStr = response.toString();
                                        LogUtils.logD("<---response :postInvalidateToken" + responseStr + "<---");
                                        InvalidateTokenResponse invalidateTokenResponse = gson.fromJson(
                                                responseStr, InvalidateTokenResponse.class);
                                        // Remember-me data is deleted only here, on a success
                                        // code, and on the two network-error paths below.
                                        if (invalidateTokenResponse.getCode().equalsIgnoreCase(ErrorCodes.MSG_SUCCESS)) {
                                            Log.i("LoginSDKMainActivity ", "logout success");
                                            CommonFunctions.deleteRememberMeParams();
                                            if (callBack != null) {
                                                callBack.onSuccess(new LogoutResponse(
                                                        invalidateTokenResponse.getCode()));
                                            }
                                        } else {
                                            // A non-success code leaves the stored remember-me
                                            // parameters in place, unlike both network-error
                                            // paths.
                                            if (callBack != null) {
                                                callBack.onFail(new Exception("invalidateToken got error"));
                                            }
                                        }
                                    }

                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.i("LoginSDKMainActivity ", "logout failed");
                                        // After a network failure of the invalidate call, the
                                        // remember-me data is still deleted locally before onFail
                                        // is called.
                                        CommonFunctions.deleteRememberMeParams();
                                        if (callBack != null) {
                                            callBack.onFail(new Exception(error.getCause()));
                                        }
                                    }

                                }
                        );
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // If the app-config request itself fails, the invalidate request is never
                        // sent, but the remember-me data is cleared anyway.
                        Log.i("LoginSDKMainActivity ", "logout failed");
                        CommonFunctions.deleteRememberMeParams();
                        if (callBack != null) {
                            callBack.onFail(new Exception(volleyError.getCause()));
                        }
                    }

                }
        );
    }


    /**
     * Lists the five login types by name. No code shown here reads them.
     */
    public enum LoginType
    {
        TcellLoginTypeNonLogin,
        TcellLoginTypeServiceLogin,
        TcellLoginTypeRememberMe,
        TcellLoginTypeLightLoginRememberMe,
        TcellLoginTypeLightLogin

    }
}
