/*
 * Sends named events to the page only if the page registered that name through the bridge; events
 * for unregistered names are dropped silently. Each event's data becomes a JSON object of string
 * pairs handed to the page's onBwtBridgeEvent through HybridBridge.callJs.
 */
package com.torderix.yisdk.jsbridge.event;

import com.torderix.yisdk.jsbridge.HybridBridge;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 原生发给网页的事件。网页先以 registerHandler 登记它接收的事件名，只有登记过的事件才发出。
 */
public class EventDispatcher {

    private final HybridBridge mBridge;
    /**
     * Synchronized because registration comes straight from the page's JavaScript thread while
     * sends may run on other threads.
     */
    private final Set<String> mHandlers = Collections.synchronizedSet(new HashSet<>());

    public EventDispatcher(HybridBridge bridge) {
        mBridge = bridge;
    }

    public void registerHandler(String handlerName) {
        mHandlers.add(handlerName);
    }

    public boolean hasHandler(String handlerName) {
        return mHandlers.contains(handlerName);
    }

    /** 请网页向 DDH 服务端取信息 */
    public void requestDdhInfo() {
        send("TapGetDDhInfo", new HashMap<>());
    }

    /** 进出站通知 */
    public void sendStationNotice(Map<String, String> data) {
        send("ReceiveDDHInOutStationNotice", data);
    }

    /** 请码结果：带 code 的是失败（ReceiveDDHQrCodeError），否则是二维码（ReceiveDDHQrCode） */
    public void sendQrCodeResult(Map<String, String> data) {
        // Any map holding a code key, whatever its value, counts as a failure.
        send(data.containsKey("code") ? "ReceiveDDHQrCodeError" : "ReceiveDDHQrCode", data);
    }

    private void send(String handlerName, Map<String, String> data) {
        if (hasHandler(handlerName)) {
            mBridge.callJs("onBwtBridgeEvent", JSONObject.quote(handlerName), new JSONObject(data).toString());
        }
    }
}
