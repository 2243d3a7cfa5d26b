/*
 * Small static helpers for emptiness checks, null-safe equality and joining key parts.
 */
package com.torderix.newsdk.qrcode.util;

import org.json.JSONArray;

/**
 * 判空与拼接。
 */
public class CommonUtil {

    /** 拼接缓存键各部分的分隔符 */
    private static final String SEPARATOR = "_";

    /** null、空串与空 JSONArray 为空 */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        // Other types are never empty. A string of spaces has a length above 0, so it is not empty
        // here, unlike in hasText.
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /**
     * With no arguments at all this returns true.
     */
    public static boolean isAllNotEmpty(String... values) {
        for (String value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /** 以 "_" 连接各部分，null 写作 "null" */
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // The separator goes only between parts, so ("a","b","c") gives a_b_c and no parts
            // give an empty string.
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    public static boolean isEqual(String a, String b) {
        // Null-safe: two nulls are equal, and null never equals a string.
        return a == null ? b == null : a.equals(b);
    }

    /** 含有非空白字符 */
    public static boolean hasText(String value) {
        return value != null && value.trim().length() > 0;
    }
}
