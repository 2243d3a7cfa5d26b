/*
 * Wraps the QR code string in a map under qrCode; lacking a code key, EventDispatcher treats it as
 * success.
 */
package com.torderix.yisdk.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * 请码成功时交给网页的结果：qrCode 为二维码图片的 data URI。
 */
public class QrCodeResultBuilder {

    public static Map<String, String> build(String qrCodeDataStr) {
        Map<String, String> result = new HashMap<>();
        result.put("qrCode", qrCodeDataStr);
        return result;
    }
}
