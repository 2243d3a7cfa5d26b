/*
 * Store-page status shown when there are no products. Because isReloadable returns true, Loading
 * passes a tap to its ReloadListener.
 */
package com.torderix.business.widget.startloading;

import android.content.Context;
import android.view.View;

import com.torderix.loading.callback.IStatus;

/** 商城的空状态（请求失败时也显示），点击重试 */
public class Empty extends IStatus {

    @Override
    public View onCreateView(Context context) {
        return message(context, "暂无商品，点击重试", false);
    }

    @Override
    public boolean isReloadable() {
        return true;
    }
}
