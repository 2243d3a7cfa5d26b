/*
 * Single-method handle whose onPause follows the hosting page's pause.
 */
package com.torderix.yisdk.ddh;

/**
 * DDH 请码助手；页面暂停时随之暂停。
 */
public interface IDDHGetQrCodeStart {

    void onPause();
}
