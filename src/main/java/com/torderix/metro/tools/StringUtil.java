/*
 * Emptiness check for strings that also treats the literal text null as empty.
 */
package com.torderix.metro.tools;

import android.text.TextUtils;

public class StringUtil {

    /** null、空串与 "null" 都算空 */
    public static boolean isEmpty(String text) {
        // Trimming means " NULL " counts as empty, but whitespace alone, such as "  ", does not.
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }
}
