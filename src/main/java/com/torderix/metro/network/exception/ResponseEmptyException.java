/*
 * Carries only a message, so code and api stay null.
 */
package com.torderix.metro.network.exception;

/** 响应内容为空 */
public class ResponseEmptyException extends ApiException {
    public ResponseEmptyException(String message) {
        super(message);
    }
}
