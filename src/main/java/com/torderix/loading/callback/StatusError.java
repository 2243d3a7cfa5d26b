/*
 * Load-failure overlay. Being reloadable, a tap on it reaches the ReloadListener as
 * StatusError.class.
 */
package com.torderix.loading.callback;

import android.content.Context;
import android.view.View;

/** 加载失败，可重试 */
public class StatusError extends IStatus {

    @Override
    public View onCreateView(Context context) {
        return message(context, "加载失败，点击重试", false);
    }

    @Override
    public boolean isReloadable() {
        return true;
    }
}
