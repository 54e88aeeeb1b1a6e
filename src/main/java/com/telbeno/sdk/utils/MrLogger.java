/*
 * Gates debug and error logging under one fixed tag behind a switch that starts off, so nothing is
 * logged until setDebug(true).
 */
package com.telbeno.sdk.utils;

import android.util.Log;

public class MrLogger {

    // 日志开关
    private static boolean DEBUG_ON = false;

    private static final String TAG = "telbeno_sdk_cn";

    public static void setDebug(boolean debug) {
        DEBUG_ON = debug;
    }

    public static void d(String msg) {
        if (DEBUG_ON) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG_ON) {
            Log.e(TAG, msg);
        }
    }
}
