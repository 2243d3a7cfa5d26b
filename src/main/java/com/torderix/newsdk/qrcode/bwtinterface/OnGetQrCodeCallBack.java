/*
 * Result callback for TravelSdkCore.getQrCode. Each request gets either onSuccess with the code or
 * onFail with an error code and message.
 */
package com.torderix.newsdk.qrcode.bwtinterface;

import com.torderix.newsdk.qrcode.entity.QrCodeResult;

/**
 * 取码结果，在主线程回调。
 */
public interface OnGetQrCodeCallBack {

    void onSuccess(QrCodeResult result);

    /**
     * @param errCode RideCodeConstants.RIDE_SDK_ERR_CODE 中的错误码
     */
    void onFail(String errCode, String errMsg);
}
