/*
 * Returns no view, so Loading removes any overlay and leaves the target visible.
 */
package com.torderix.loading.callback;

import android.content.Context;
import android.view.View;

/** 加载完成：显示目标本身 */
public class StatusSuccess extends IStatus {

    @Override
    public View onCreateView(Context context) {
        return null;
    }
}
