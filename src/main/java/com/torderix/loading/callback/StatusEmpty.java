/*
 * Empty-data overlay with a plain message. It is not reloadable, so taps are only absorbed.
 */
package com.torderix.loading.callback;

import android.content.Context;
import android.view.View;

/** 空数据 */
public class StatusEmpty extends IStatus {

    @Override
    public View onCreateView(Context context) {
        return message(context, "暂无数据", false);
    }
}
