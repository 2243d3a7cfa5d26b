package com.torderix.newsdk.qrcode.bwtinterface;

/**
 * 应用认证的回调。
 */
public interface OnAppAuthCallBack {
}
