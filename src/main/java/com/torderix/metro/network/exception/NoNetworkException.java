/*
 * Carries only a message, so code and api stay null.
 */
package com.torderix.metro.network.exception;

/** 没有可用网络，请求未发出 */
public class NoNetworkException extends ApiException {
    public NoNetworkException(String message) {
        super(message);
    }
}
