/*
 * Debug-only logging at info, error, warning and debug levels, all under one fixed tag; each
 * method writes only while CommonVariables.DEBUG_MODE is set and otherwise does nothing.
 */
package com.sysabex.loginsdk.helper;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "com.sysabex.loginsdk";

    public static void logI(String logText) {
        if (CommonVariables.DEBUG_MODE) {
            Log.i(TAG, logText);
        }
    }

    public static void logE(String logText) {
        if (CommonVariables.DEBUG_MODE) {
            Log.e(TAG, logText);
        }
    }

    public static void logW(String logText) {
        if (CommonVariables.DEBUG_MODE) {
            Log.w(TAG, logText);
        }
    }

    public static void logD(String logText) {
        if (CommonVariables.DEBUG_MODE) {
            Log.d(TAG, logText);
        }
    }

}
