/*
 * Immutable result passed to onSuccess. TravelSdkCore fills the data with upper-case hex, the
 * format with "03" and the validity with the cert's expiresIn.
 */
package com.torderix.newsdk.qrcode.entity;

/**
 * SDK 生成的离线码：码数据、格式（"03" 为十六进制的字节）与有效秒数。
 */
public class QrCodeResult {

    private final String qrcodeData;
    private final String qrcodeFormat;
    private final int expiresIn;

    public QrCodeResult(String qrcodeData, String qrcodeFormat, int expiresIn) {
        this.qrcodeData = qrcodeData;
        this.qrcodeFormat = qrcodeFormat;
        this.expiresIn = expiresIn;
    }

    public String getQrcodeData() {
        return qrcodeData;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
