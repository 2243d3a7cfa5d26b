/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.torderix.yisdk.jsbridge.callback;

/**
 * 网页的一次调用在原生侧有了结果时回调。
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
