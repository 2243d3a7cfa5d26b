/*
 * No-network overlay. Being reloadable, a tap on it reaches the ReloadListener as
 * StatusNoNet.class.
 */
package com.torderix.loading.callback;

import android.content.Context;
import android.view.View;

/** 无网络，可重试 */
public class StatusNoNet extends IStatus {

    @Override
    public View onCreateView(Context context) {
        return message(context, "网络不可用，点击重试", false);
    }

    @Override
    public boolean isReloadable() {
        return true;
    }
}
