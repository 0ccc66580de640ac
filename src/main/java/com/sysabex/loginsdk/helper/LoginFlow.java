/*
 * Login flows, each paired with a numeric level code and a "flowN" key. findByLoginFlow scans the
 * values for a matching key and falls back to NON_LOGIN for an unknown or null key, since
 * equals(null) is false.
 */
package com.sysabex.loginsdk.helper;

public enum LoginFlow {

    NON_LOGIN("0", "flow0"),
    OTP_LOGIN("1", "flow1"),
    EMAIL_LOGIN_WITHOUT_OTP("2", "flow2"),
    EMAIL_LOGIN("3", "flow3"),
    REMEMBER_ME_LOGIN("4", "flow4");

    private String loginFlow;

    private String level;

    LoginFlow(String level, String loginFlow) {
        this.level = level;
        this.loginFlow = loginFlow;
    }

    public String getLoginFlow() {
        return loginFlow;
    }

    public String getLevel() {
        return level;
    }

    public static LoginFlow findByLoginFlow(String val) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].getLoginFlow().equals(val)) {
                return values()[i];
            }
        }
        return NON_LOGIN;
    }

}
