package com.torderix.yisdk.ddh;

/**
 * DDH 闸机 SDK 的请码配置，由宿主设给混合页（BwtYXHybirdActivity.setQrCodeConfig）。
 */
public class DDHQrCodeConfig {
}
