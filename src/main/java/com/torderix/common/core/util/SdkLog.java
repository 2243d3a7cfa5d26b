/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.torderix.common.core.util;

import android.util.Log;

/**
 * SDK 的日志，tag 为 YiSdk。
 */
public class SdkLog {

    private static final String TAG = "YiSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
