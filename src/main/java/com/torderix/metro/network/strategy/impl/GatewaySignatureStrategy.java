/*
 * Computes and checks HMAC-SHA256 signatures for the gateway, and both directions rely on sign for
 * the lowercase hex result. generateSignature makes a fresh timestamp and nonce on each call and
 * signs them together with the body. verifySignature recomputes the expected value from the
 * request's nonce and the response's timestamp and body. Both read the app id and secret from
 * config on every call.
 */
package com.torderix.metro.network.strategy.impl;

import com.torderix.metro.network.strategy.SignatureStrategy;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;

/**
 * 网关签名：请求头 appId、timestamp、nonce 与 sign = HmacSHA256(appSecret, appId\ntimestamp\nnonce\nbody)；
 * 网关的响应头 timestamp 与 sign = HmacSHA256(appSecret, 请求的 nonce\ntimestamp\nbody)。
 * appId、appSecret 取自配置 gateway/appId、gateway/appSecret。
 */
public class GatewaySignatureStrategy implements SignatureStrategy {

    public static final String HEADER_APP_ID = "appId";
    public static final String HEADER_TIMESTAMP = "timestamp";
    public static final String HEADER_NONCE = "nonce";
    public static final String HEADER_SIGN = "sign";

    /**
     * Reads the gateway config entry for the key on each call and returns null when it is missing.
     * A missing secret then makes sign throw.
     */
    private static String config(String key) {
        return BwtAutoModuleRegister.getInstance().getConfig()
                .get(new BwtConfigPath().appPath("gateway").appPath(key).toString());
    }

    @Override
    public Map<String, String> generateSignature(String bodyStr, String aesKey) {
        String appId = config("appId");
        // Milliseconds since the epoch, as decimal text.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 32 hex characters: a random UUID with its four dashes removed, new for every request.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_APP_ID, appId);
        headers.put(HEADER_TIMESTAMP, timestamp);
        headers.put(HEADER_NONCE, nonce);
        // Example: appId A, timestamp 1, nonce n and body {} sign the text "A\n1\nn\n{}". The body
        // must be exactly the text that is sent, because any changed byte gives a different sign.
        headers.put(HEADER_SIGN, sign(config("appSecret"), appId + "\n" + timestamp + "\n" + nonce + "\n" + bodyStr));
        return headers;
    }

    @Override
    public boolean verifySignature(Headers requestHeaders, Headers responseHeaders, String bodyStr) {
        String sign = responseHeaders.get(HEADER_SIGN);
        String timestamp = responseHeaders.get(HEADER_TIMESTAMP);
        // A response that lacks either header fails verification instead of throwing.
        if (sign == null || timestamp == null) {
            return false;
        }
        // The nonce is taken from the request headers, which ties the response to the request that
        // was sent.
        String expected = sign(config("appSecret"), requestHeaders.get(HEADER_NONCE) + "\n" + timestamp + "\n" + bodyStr);
        // MessageDigest.isEqual compares the arrays in time that does not depend on where they
        // first differ. Letter case counts, and sign always produces lowercase.
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8));
    }

    public static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key bytes are the secret's UTF-8 bytes.
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, negative bytes included, so the
                // 32-byte HMAC gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null secret or text, becomes an unchecked
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }
}
