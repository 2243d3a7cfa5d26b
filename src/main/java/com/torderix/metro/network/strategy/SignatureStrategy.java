/*
 * Contract for signing a request body and checking the signature on a response.
 */
package com.torderix.metro.network.strategy;

import java.util.Map;

import okhttp3.Headers;

/**
 * 请求签名与响应验签。
 */
public interface SignatureStrategy {

    /** 请求体文本的签名请求头 */
    Map<String, String> generateSignature(String bodyStr, String aesKey);

    /**
     * Receives both header sets, so a response can be checked against values sent with the
     * request, such as a nonce.
     */
    boolean verifySignature(Headers requestHeaders, Headers responseHeaders, String bodyStr);
}
