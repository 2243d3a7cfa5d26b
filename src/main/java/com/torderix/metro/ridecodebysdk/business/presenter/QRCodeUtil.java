/*
 * Writes a QR image file from raw bytes by turning them into an ISO-8859-1 string and delegating
 * to the shared QR utility, whose status string is returned.
 */
package com.torderix.metro.ridecodebysdk.business.presenter;

import java.nio.charset.StandardCharsets;

/**
 * 以原始字节生成二维码图片（码格式 "03"），成功返回 "true"，否则返回失败原因。
 */
public class QRCodeUtil {

    public static String createQrImageWithbytesNew(byte[] data, int width, int height, String filePath) {
        // ISO-8859-1 把每个字节原样写入码的字节段
        return com.torderix.metro.qrcode.utils.QRCodeUtil.createQRImage(new String(data, StandardCharsets.ISO_8859_1),
                "ISO-8859-1", width, height, null, filePath);
    }
}
