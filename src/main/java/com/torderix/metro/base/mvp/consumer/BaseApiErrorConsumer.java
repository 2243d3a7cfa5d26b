/*
 * Generic API error consumer that only forwards its context and view to ApiErrorConsumer.
 * Subclasses override handleError and call super first.
 */
package com.torderix.metro.base.mvp.consumer;

import android.content.Context;

import com.torderix.business.api.ApiErrorConsumer;
import com.torderix.metro.base.mvp.BaseView;

/**
 * 接口异常的通用处理，即 ApiErrorConsumer：提示、登录过期处理，然后 handleError。
 */
public class BaseApiErrorConsumer<T extends Throwable> extends ApiErrorConsumer<T> {

    public BaseApiErrorConsumer(Context context, BaseView view) {
        super(context, view);
    }
}
