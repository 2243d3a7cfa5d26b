/*
 * Generic loading overlay with a spinner and a message. Taps are absorbed, not reported.
 */
package com.torderix.loading.callback;

import android.content.Context;
import android.view.View;

/** 加载中 */
public class StatusStart extends IStatus {

    @Override
    public View onCreateView(Context context) {
        return message(context, "加载中…", true);
    }
}
