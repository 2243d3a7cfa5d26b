/*
 * Records the failing API name in the inherited protected field, and code stays null.
 */
package com.torderix.metro.network.exception;

/** HTTP 状态码不是 2xx */
public class RequestFailException extends ApiException {
    public RequestFailException(String message, String api) {
        super(message);
        this.api = api;
    }
}
