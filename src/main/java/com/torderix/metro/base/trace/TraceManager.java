/*
 * Singleton tracking entry point. Each event or page enter/leave method writes one debug log line
 * under the Trace tag, carrying the event id or page name.
 */
package com.torderix.metro.base.trace;

import com.torderix.metro.logger.Logger;

import java.util.Map;

/**
 * 埋点统计入口。统计 SDK 不在本应用内，事件与页面进出只写入日志。
 */
public class TraceManager {

    private static final TraceManager INSTANCE = new TraceManager();

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        Logger.d("Trace", "TraceManager", "onEvent", eventId);
    }

    public void onEvent(String eventId, Map<String, String> params) {
        // params is appended through its toString, for example "buy {sku=1}".
        Logger.d("Trace", "TraceManager", "onEvent", eventId + " " + params);
    }

    public void onPageStart(String pageName) {
        Logger.d("Trace", "TraceManager", "onPageStart", pageName);
    }

    public void onPageEnd(String pageName) {
        Logger.d("Trace", "TraceManager", "onPageEnd", pageName);
    }
}
