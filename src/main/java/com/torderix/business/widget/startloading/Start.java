/*
 * Loading status for the store page: a centered message under a spinner. Taps are absorbed, not
 * reported.
 */
package com.torderix.business.widget.startloading;

import android.content.Context;
import android.view.View;

import com.torderix.loading.callback.IStatus;

/** 商城页面的加载中 */
public class Start extends IStatus {

    @Override
    public View onCreateView(Context context) {
        return message(context, "加载中…", true);
    }
}
