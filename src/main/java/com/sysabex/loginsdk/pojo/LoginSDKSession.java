/*
 * Keeps one shared LoginSDKSession that carries state across the login SDK: environment and app
 * identifiers, tokens and error details returned by the backend, remember-me and captcha flags,
 * and the colours, drawables, title and typeface that style the screens. Callers reach it through
 * getSession, which creates the instance on first use and returns that same object afterwards, so
 * a value set by one step is visible to every later reader. clearAppSpecificData nulls the
 * per-attempt results, while configuration and styling fields keep their values. Beyond those two
 * methods the class is plain getters and setters with no checks, so a field read before it is set
 * returns null, 0 or its initial value.
 */
package com.sysabex.loginsdk.pojo;

import android.graphics.drawable.GradientDrawable;

import com.sysabex.loginsdk.helper.LoginFlow;

/**
 * Session class for getting/setting fields of Login - Login SDK flow carrier pojo.
 */
public class LoginSDKSession {
    
    /**
     * Lazily created single instance; being static, it lasts as long as the class is loaded and is
     * shared by every caller of getSession.
     */
    private static LoginSDKSession sessionVariable;
    
    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * state persists between calls. The public default constructor still lets code build separate
     * instances with their own fields, and this method never returns those.
     */
    public static LoginSDKSession getSession() {
        if (sessionVariable == null)
            sessionVariable = new LoginSDKSession();
        
        return sessionVariable;
    }
    
    /**
     * Sets error code, error message, session id, auth token, masked msisdn and encrypted msisdn
     * to null on the static instance rather than on this; through getSession the two are the same
     * object. Env, app and chain ids, remember-me token, client secret, flags, login flow and all
     * styling survive the call.
     */
    public void clearAppSpecificData() {
        sessionVariable.setErrorCode(null);
        sessionVariable.setErrorMessage(null);
        sessionVariable.setSessionId(null);
        sessionVariable.setAuthToken(null);
        sessionVariable.setMaskedMsisdn(null);
        sessionVariable.setEncMsisdn(null);
    }
    
    /**
     * Starts as "TEST" and keeps that value until setEnv replaces it; clearAppSpecificData does
     * not reset it.
     */
    private String env = "TEST";
    private String chainId;
    private String appId;
    private String dll;
    private String authToken;
    private String sessionId;
    private String loginForce;
    private String rememberMeTokenFromBackend;

    /**
     * Boolean wrappers rather than primitives, so each starts as null and can report an unset
     * state distinct from false; clearAppSpecificData resets none of them.
     */
    private Boolean isRememberMeChecked;
    private Boolean showCaptcha;
    private Boolean showCaptchaChangePass;
    private Boolean showNonSysabexInfo;
    private Boolean skip3gRememberMeScreen;
    
    /**
     * maskedMsisdn, encMsisdn, errorMessage and errorCode are among the fields
     * clearAppSpecificData nulls; clientSecretFromBackend is not.
     */
    private String maskedMsisdn;
    private String encMsisdn;
    private String errorMessage;
    private String errorCode;
    private String clientSecretFromBackend;
    
    /**
     * The int styling fields start at 0 and stay 0 until their setters run; nothing here
     * substitutes a default.
     */
    private int pageBackgroundColor;
    private int pageTextColor;
    private int headerBackgroundColor;
    private int headerTextBackgroundColor;
    private String headerTitle;
    private int headerTextColor;
    /**
     * The drawable getters return the stored object itself, so a caller that mutates the returned
     * GradientDrawable changes what every later reader gets.
     */
    private GradientDrawable positiveButtonDrawable;
    private int positiveButtonTextColor;
    private GradientDrawable negativeButtonDrawable;
    private int negativeButtonTextColor;
    private GradientDrawable inputBackgroundColorDrawable;
    
    /**
     * Held as int values, not drawable objects, and 0 until set.
     */
    private int exitButtonDrawable;
    private int backButtonDrawable;
    private int checkedCheckBoxButtonDrawable;
    private int uncheckedCheckBoxButtonDrawable;
    private int sysabexLogoDrawable;
    private int captchaButtonDrawable;

    private String uniqueId;
    private String freeText;
    private String isDirectLogin;

    /**
     * Null until setProperties runs, so getProperties().getLoginPageRememberMeText() needs a prior
     * set; once set, that getter supplies its own label when the text is empty.
     */
    private AppConfigProperties properties;

    private String typefacePath;
    /**
     * Defaults to NON_LOGIN, so getLoginFlow returns null only if setLoginFlow was passed null.
     */
    private LoginFlow loginFlow = LoginFlow.NON_LOGIN;

    /**
     * Returns the hidePreloader string, null until setHidePreloader runs; the field is declared
     * below, which Java allows for instance fields.
     */
    public String getHidePreloader() {
        return hidePreloader;
    }

    public void setHidePreloader(String hidePreloader) {
        this.hidePreloader = hidePreloader;
    }

    private String hidePreloader;


    /**
     * Like the other int colours, 0 until setHintTextColor runs.
     */
    private int hintTextColor;

    public String getEnv() {
        return env;
    }
    
    /**
     * Overwrites the environment for every caller of getSession, since all of them see this one
     * instance.
     */
    public void setEnv(String env) {
        this.env = env;
    }
    
    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getAuthToken() {
        return authToken;
    }
    
    /**
     * The auth token is reset to null by clearAppSpecificData, so a value set here lasts only
     * until that call.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
    
    public String getLoginForce() {
        return loginForce;
    }
    
    public void setLoginForce(String loginForce) {
        this.loginForce = loginForce;
    }
    
    public String getDll() {
        return dll;
    }
    
    public void setDll(String dll) {
        this.dll = dll;
    }
    
    public String getChainId() {
        return chainId;
    }
    
    public void setChainId(String chainId) {
        this.chainId = chainId;
    }
    
    public int getPageBackgroundColor() {
        return pageBackgroundColor;
    }
    
    public void setPageBackgroundColor(int pageBackgroundColor) {
        this.pageBackgroundColor = pageBackgroundColor;
    }
    
    public int getPageTextColor() {
        return pageTextColor;
    }
    
    public void setPageTextColor(int pageTextColor) {
        this.pageTextColor = pageTextColor;
    }
    
    public int getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }
    
    public void setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }
    
    public int getHeaderTextBackgroundColor() {
        return headerTextBackgroundColor;
    }
    
    public void setHeaderTextBackgroundColor(int headerTextBackgroundColor) {
        this.headerTextBackgroundColor = headerTextBackgroundColor;
    }
    
    public String getHeaderTitle() {
        return headerTitle;
    }
    
    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }
    
    public int getHeaderTextColor() {
        return headerTextColor;
    }
    
    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }
    
    public GradientDrawable getPositiveButtonDrawable() {
        return positiveButtonDrawable;
    }
    
    public void setPositiveButtonDrawable(GradientDrawable positiveButtonDrawable) {
        this.positiveButtonDrawable = positiveButtonDrawable;
    }
    
    public int getPositiveButtonTextColor() {
        return positiveButtonTextColor;
    }
    
    public void setPositiveButtonTextColor(int positiveButtonTextColor) {
        this.positiveButtonTextColor = positiveButtonTextColor;
    }
    
    public GradientDrawable getNegativeButtonDrawable() {
        return negativeButtonDrawable;
    }
    
    public void setNegativeButtonDrawable(GradientDrawable negativeButtonDrawable) {
        this.negativeButtonDrawable = negativeButtonDrawable;
    }
    
    public int getNegativeButtonTextColor() {
        return negativeButtonTextColor;
    }
    
    public void setNegativeButtonTextColor(int negativeButtonTextColor) {
        this.negativeButtonTextColor = negativeButtonTextColor;
    }
    
    public GradientDrawable getInputBackgroundColorDrawable() {
        return inputBackgroundColorDrawable;
    }
    
    public void setInputBackgroundColorDrawable(GradientDrawable inputBackgroundColorDrawable) {
        this.inputBackgroundColorDrawable = inputBackgroundColorDrawable;
    }
    
    /**
     * Returns the Boolean as stored; it is null if setIsRememberMeChecked was never called, and
     * unboxing it into a boolean would then throw.
     */
    public Boolean getIsRememberMeChecked() {
        return isRememberMeChecked;
    }
    
    public void setIsRememberMeChecked(Boolean isRememberMeChecked) {
        this.isRememberMeChecked = isRememberMeChecked;
    }
    
    public Boolean getShowNonSysabexInfo() {
        return showNonSysabexInfo;
    }
    
    public void setShowNonSysabexInfo(Boolean showNonSysabexInfo) {
        this.showNonSysabexInfo = showNonSysabexInfo;
    }
    
    public Boolean getShowCaptcha() {
        return showCaptcha;
    }
    
    public void setShowCaptcha(Boolean showCaptcha) {
        this.showCaptcha = showCaptcha;
    }
    
    public Boolean getShowCaptchaChangePass() {
        return showCaptchaChangePass;
    }
    
    public void setShowCaptchaChangePass(Boolean showCaptchaChangePass) {
        this.showCaptchaChangePass = showCaptchaChangePass;
    }
    
    public String getMaskedMsisdn() {
        return maskedMsisdn;
    }
    
    public void setMaskedMsisdn(String maskedMsisdn) {
        this.maskedMsisdn = maskedMsisdn;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
    public String getErrorCode() {
        return errorCode;
    }
    
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    
    public String getSessionId() {
        return sessionId;
    }
    
    /**
     * Session id is among the values clearAppSpecificData nulls.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public int getExitButtonDrawable() {
        return exitButtonDrawable;
    }

    public void setExitButtonDrawable(int exitButtonDrawable) {
        this.exitButtonDrawable = exitButtonDrawable;
    }
    
    public int getBackButtonDrawable() {
        return backButtonDrawable;
    }
    
    public void setBackButtonDrawable(int backButtonDrawable) {
        this.backButtonDrawable = backButtonDrawable;
    }
    
    public int getCheckedCheckBoxButtonDrawable() {
        return checkedCheckBoxButtonDrawable;
    }
    
    public void setCheckedCheckBoxButtonDrawable(int checkedCheckBoxButtonDrawable) {
        this.checkedCheckBoxButtonDrawable = checkedCheckBoxButtonDrawable;
    }
    
    public void setUncheckedCheckBoxButtonDrawable(int uncheckedCheckBoxButtonDrawable) {
        this.uncheckedCheckBoxButtonDrawable = uncheckedCheckBoxButtonDrawable;
    }
    
    public int getUncheckedCheckBoxButtonDrawable() {
        return uncheckedCheckBoxButtonDrawable;
    }
    
    public int getSysabexLogoDrawable() {
        return sysabexLogoDrawable;
    }
    
    public void setSysabexLogoDrawable(int sysabexLogoDrawable) {
        this.sysabexLogoDrawable = sysabexLogoDrawable;
    }
    
    public int getCaptchaButtonDrawable() {
        return captchaButtonDrawable;
    }
    
    public void setCaptchaButtonDrawable(int captchaButtonDrawable) {
        this.captchaButtonDrawable = captchaButtonDrawable;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public String getIsDirectLogin() {
        return isDirectLogin;
    }

    public void setIsDirectLogin(String isDirectLogin) {
        this.isDirectLogin = isDirectLogin;
    }

    /**
     * Another nullable Boolean: null until set, and not touched by clearAppSpecificData.
     */
    public Boolean getSkip3gRememberMeScreen() {
        return skip3gRememberMeScreen;
    }

    public void setSkip3gRememberMeScreen(Boolean skip3gRememberMeScreen) {
        this.skip3gRememberMeScreen = skip3gRememberMeScreen;
    }

    public AppConfigProperties getProperties() {
        return properties;
    }

    public void setProperties(AppConfigProperties properties) {
        this.properties = properties;
    }

    public int getHintTextColor() {
        return hintTextColor;
    }

    public void setHintTextColor(int hintTextColor) {
        this.hintTextColor = hintTextColor;
    }

    public String getEncMsisdn() {
        return encMsisdn;
    }

    /**
     * encMsisdn is cleared together with maskedMsisdn by clearAppSpecificData.
     */
    public void setEncMsisdn(String encMsisdn) {
        this.encMsisdn = encMsisdn;
    }

    public String getClientSecretFromBackend() {
        return clientSecretFromBackend;
    }

    /**
     * Kept across clearAppSpecificData, unlike the auth token and session id.
     */
    public void setClientSecretFromBackend(String clientSecretFromBackend) {
        this.clientSecretFromBackend = clientSecretFromBackend;
    }

    public String getRememberMeTokenFromBackend() {
        return rememberMeTokenFromBackend;
    }

    /**
     * Like the client secret, this survives clearAppSpecificData.
     */
    public void setRememberMeTokenFromBackend(String rememberMeTokenFromBackend) {
        this.rememberMeTokenFromBackend = rememberMeTokenFromBackend;
    }

    public LoginFlow getLoginFlow() {
        return loginFlow;
    }

    /**
     * Replaces the flow on the shared instance; clearAppSpecificData leaves it as set.
     */
    public void setLoginFlow(LoginFlow loginFlow) {
        this.loginFlow = loginFlow;
    }

    public String getTypefacePath() {
        return typefacePath;
    }

    /**
     * Stores only a path string; typefacePath is null until this runs.
     */
    public void setTypefacePath(String typefacePath) {
        this.typefacePath = typefacePath;
    }
}
