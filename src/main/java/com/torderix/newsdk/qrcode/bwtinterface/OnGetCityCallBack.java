package com.torderix.newsdk.qrcode.bwtinterface;

/**
 * 开通城市列表的回调。
 */
public interface OnGetCityCallBack {
}
