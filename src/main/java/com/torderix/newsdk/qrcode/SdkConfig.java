package com.torderix.newsdk.qrcode;

/**
 * SDK 的服务地址：其 MD5 作为本地缓存键的前缀，换了服务地址缓存互不相混。
 */
public class SdkConfig {

    public static String domain;
}
