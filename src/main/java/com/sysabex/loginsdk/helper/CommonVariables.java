package com.sysabex.loginsdk.helper;

/**
 * Switches shared by the helpers; DEBUG_MODE gates every log line of the SDK.
 */
public class CommonVariables {

    /**
     * Not final, so a host or a test can switch logging on at run time.
     */
    public static boolean DEBUG_MODE = false;

    public static final String TAG = "LoginSDK";
}
