/*
 * Colors the window's status bar from a color resource id resolved against the activity's theme.
 */
package com.torderix.yisdk.jsbridge.util;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class StatusBarUtils {

    /** 状态栏着色；colorRes 为颜色资源 id */
    public static void setColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
