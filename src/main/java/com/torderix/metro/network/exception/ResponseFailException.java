/*
 * Records the failing API name in the inherited protected field, and code stays null.
 */
package com.torderix.metro.network.exception;

/** 服务端返回 errcode 9999 */
public class ResponseFailException extends ApiException {
    public ResponseFailException(String message, String api) {
        super(message);
        this.api = api;
    }
}
