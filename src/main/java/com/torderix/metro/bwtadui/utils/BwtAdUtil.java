/*
 * Supplies the fixed ad space id for the splash slot.
 */
package com.torderix.metro.bwtadui.utils;

public class BwtAdUtil {

    /** 开屏广告位 */
    public static String getSplashAdspace() {
        return "splash";
    }
}
