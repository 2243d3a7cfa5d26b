/*
 * Logs to Android debug output under one tag, only after setDebug(true); the flag is static and
 * starts false.
 */
package com.torderix.newsdk.qrcode.util;

import android.util.Log;

/**
 * SDK 日志，调试模式下才输出。
 */
public class LogUtil {

    private static final String TAG = "BwtTravelSdk";

    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void debug(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
