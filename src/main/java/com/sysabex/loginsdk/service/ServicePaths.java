/*
 * Gathers the constants for building service request paths: a timeout value, two hosts, a path
 * prefix and suffix, and the endpoint names. The pieces are shaped to join as prefix, name,
 * suffix; for example "SERVICE/AuthAPI/" + "authToken" + ".json" gives
 * "SERVICE/AuthAPI/authToken.json".
 */
package com.sysabex.loginsdk.service;

public class ServicePaths {
	
	public static final int SOCKET_OPERATION_TIMEOUT = 90000;
	
	/**
	 * The production and test hosts that getUrl puts before the prefix; each ends with a slash.
	 */
	public static String PROD_HOST = "https://sdk.example/";
	public static String TEST_HOST = "https://sdk-test.example/";

	/**
	 * Everything but the timeout is static and not final, so an assignment at runtime changes the
	 * value for every later read.
	 */
	public static String loginPathPrefix = "SERVICE/AuthAPI/";
    public static String loginPathSuffix = ".json";
    
    
    public static String URL_REQUEST_AUTH_TOKEN = "authToken";
    public static String URL_REQUEST_REMEMBER_ME_TOKEN = "rememberMeToken";
    public static String URL_SERVICE_LOGIN = "serviceLogin";
    public static String URL_CHANGE_PASSWORD = "changePassword";
    public static String URL_LIGHT_LOGIN = "lightLogin";
    public static String URL_CAPTCHA = "captcha";
    public static String URL_TAKE_PASSWORD = "sendSMS";
    public static String URL_REMEMBER_ME_INFO = "getRememberMeInformation";
    public static String URL_GET_APP_CHAIN_ID = "getAppConfig";
    public static String URL_DECIDE_LOGINTYPE = "decideLoginType";

    public static String URL_INVALIDATE_TOKEN = "invalidateToken";

    public static String URL_SEND_OTP = "sendOTP";
    public static String URL_VERIFY_OTP = "verifyOTP";

    public static String URL_SEND_EMAIL = "sendEmail";
    public static String URL_VERIFY_EMAIL = "verifyEmail";
}
