/*
 * Receives a successfully requested QR code as a Bitmap image.
 */
package com.torderix.yisdk.ddh;

import android.graphics.Bitmap;

/**
 * 请码成功，得到二维码图片。
 */
public interface QrCodeSuccessCallBack {

    void onReceive(Bitmap qrCodeBmp);
}
