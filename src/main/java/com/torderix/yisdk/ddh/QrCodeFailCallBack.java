/*
 * Receives a failed code request as an error code and message.
 */
package com.torderix.yisdk.ddh;

/**
 * 请码失败。
 */
public interface QrCodeFailCallBack {

    void onFail(String code, String errMsg);
}
