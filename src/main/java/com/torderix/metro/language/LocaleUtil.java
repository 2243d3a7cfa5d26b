/*
 * Looks up a string resource through the given context's resources, so the text follows that
 * context's current locale.
 */
package com.torderix.metro.language;

import android.content.Context;

public class LocaleUtil {

    /** 应用当前语言下的文字 */
    public static String getLocaleString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
