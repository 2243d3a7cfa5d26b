/*
 * Rx Consumer that forwards each emitted value to handleResult, which does nothing unless a
 * subclass overrides it.
 */
package com.torderix.metro.base.mvp.consumer;

import io.reactivex.functions.Consumer;

/**
 * 接口结果交给 handleResult；是否成功由调用方按 errcode 判断。
 */
public class BaseApiResultConsumer<T> implements Consumer<T> {

    @Override
    public void accept(T t) throws Exception {
        handleResult(t);
    }

    protected void handleResult(T result) throws Exception {
    }
}
