/*
 * Loading status for the product list, drawn by IStatus.message with a spinner. Taps do not
 * trigger a reload.
 */
package com.torderix.business.widget.startloading;

import android.content.Context;
import android.view.View;

import com.torderix.loading.callback.IStatus;

/** 商品列表的加载中 */
public class StatusStartSu extends IStatus {

    @Override
    public View onCreateView(Context context) {
        return message(context, "正在加载商品…", true);
    }
}
