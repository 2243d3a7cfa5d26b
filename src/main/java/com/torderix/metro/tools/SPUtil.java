/*
 * Thin static helpers over SharedPreferences files opened by name in private mode. Each put opens
 * its own editor and finishes with apply, so the change is visible in memory at once and reaches
 * disk later.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences；put 按值的类型写入。
 */
public class SPUtil {

    private static SharedPreferences sp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = sp(context, fileName).edit();
        // The checks run in order and pick the typed putter. Any other type, such as a Double 2.5
        // or a String, is stored as its toString() text and must be read back as a string.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return sp(context, fileName).getBoolean(key, defValue);
    }

    public static String getString(Context context, String fileName, String key) {
        return sp(context, fileName).getString(key, null);
    }
}
