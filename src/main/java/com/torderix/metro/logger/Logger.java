/*
 * Thin wrappers over android.util.Log. The four-argument forms use the module as the tag and put a
 * [className#method] prefix on the message. The two-argument forms pass the tag and message
 * straight through. debugLog always logs under the tag Debug.
 */
package com.torderix.metro.logger;

import android.util.Log;

/**
 * 统一日志：tag 为模块名，内容带上类名与方法名。
 */
public class Logger {

    private static String format(String className, String method, String msg) {
        // Example: className Api, method send and msg ok give "[Api#send] ok".
        return "[" + className + "#" + method + "] " + msg;
    }

    public static void debugLog(String msg) {
        Log.d("Debug", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String module, String className, String method, String msg) {
        Log.d(module, format(className, method, msg));
    }

    public static void i(String module, String className, String method, String msg) {
        Log.i(module, format(className, method, msg));
    }

    public static void w(String module, String className, String method, String msg) {
        Log.w(module, format(className, method, msg));
    }

    public static void e(String module, String className, String method, String msg) {
        Log.e(module, format(className, method, msg));
    }
}
