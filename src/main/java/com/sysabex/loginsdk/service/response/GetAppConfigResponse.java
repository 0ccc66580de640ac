/*
 * Mutable bean extending BaseResponse with application configuration: a chain id, a login type,
 * three boolean flags and a nested AppConfigProperties object. Each field is read and written only
 * through its own getter and setter, and the setters store values as given without validation.
 */
package com.sysabex.loginsdk.service.response;

import com.sysabex.loginsdk.pojo.AppConfigProperties;

public class GetAppConfigResponse extends BaseResponse {
    private String chainId;
    private boolean skip3gRememberMeScreen;
    /**
     * The getter for this field is isRememberMeChecked but the setter is setIsRememberMeChecked,
     * so the two accessor names do not share the same suffix.
     */
    private boolean isRememberMeChecked;
    private boolean showNonSysabexInfo;
    /**
     * Stays null until setProperties is called, so callers of getProperties must handle null.
     */
    private AppConfigProperties properties;
    private String loginType;

    public String getChainId() {
        return chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public boolean isSkip3gRememberMeScreen() {
        return skip3gRememberMeScreen;
    }

    public void setSkip3gRememberMeScreen(boolean skip3gRememberMeScreen) {
        this.skip3gRememberMeScreen = skip3gRememberMeScreen;
    }

    public boolean isRememberMeChecked() {
        return isRememberMeChecked;
    }

    public void setIsRememberMeChecked(boolean isRememberMeChecked) {
        this.isRememberMeChecked = isRememberMeChecked;
    }

    public boolean isShowNonSysabexInfo() {
        return showNonSysabexInfo;
    }

    public void setShowNonSysabexInfo(boolean showNonSysabexInfo) {
        this.showNonSysabexInfo = showNonSysabexInfo;
    }

    public AppConfigProperties getProperties() {
        return properties;
    }

    public void setProperties(AppConfigProperties properties) {
        this.properties = properties;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
