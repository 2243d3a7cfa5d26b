/*
 * Shows short toasts. Every overload ends in showMessage, and the resource-id form first resolves
 * its text through the given context.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        showMessage(context, message);
    }

    public static void showToast(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }
}
