/*
 * Holds two login-page strings that Gson fills from JSON via the dotted SerializedName keys; both
 * start empty, so a missing key leaves "".
 */
package com.sysabex.loginsdk.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AppConfigProperties {
    @SerializedName("loginpage.remeberme.hint")
    private String loginPageRememberMeHint = "";
    
    @SerializedName("loginpage.remeberme.text")
    private String loginPageRememberMeText = "";
    
    public String getLoginPageRememberMeHint() {
        return loginPageRememberMeHint;
    }
    
    public void setLoginPageRememberMeHint(String loginPageRememberMeHint) {
        this.loginPageRememberMeHint = loginPageRememberMeHint;
    }
    
    public String getLoginPageRememberMeText() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the fixed label;
        // the hint getter has no such fallback.
        if(TextUtils.isEmpty(loginPageRememberMeText))
            return "Beni Hatırla";
        else return loginPageRememberMeText;
    }
    
    public void setLoginPageRememberMeText(String loginPageRememberMeText) {
        this.loginPageRememberMeText = loginPageRememberMeText;
    }
}
