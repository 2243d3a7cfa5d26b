/*
 * Forwards a click statistics code unchanged to the shared TraceManager instance.
 */
package com.torderix.metro.basebiz.api;

import com.torderix.metro.base.trace.TraceManager;

public class Util {

    /** 记一次点击统计 */
    public static void addStatistics(String code) {
        TraceManager.getInstance().onEvent(code);
    }
}
