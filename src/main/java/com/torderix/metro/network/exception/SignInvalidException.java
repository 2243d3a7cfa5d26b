/*
 * Records the failing API name in the inherited protected field, and code stays null.
 */
package com.torderix.metro.network.exception;

/** 响应验签失败 */
public class SignInvalidException extends ApiException {
    public SignInvalidException(String message, String api) {
        super(message);
        this.api = api;
    }
}
