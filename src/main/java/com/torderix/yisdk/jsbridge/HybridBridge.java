/*
 * Exposes three JavaScript-callable methods to the page and sends results back by evaluating
 * script in the WebView. Page calls arrive off the main thread, so each posts its work to the main
 * thread, and callJs posts too; every posted task checks that the activity or WebView is still
 * attached and drops its result after detach. attach must run before any answer can reach the
 * page.
 */
package com.torderix.yisdk.jsbridge;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torderix.common.core.util.SdkLog;
import com.torderix.yisdk.jsbridge.event.EventDispatcher;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;

import org.json.JSONObject;

/**
 * 网页与原生之间的桥，以 window.BwtJSBridge 注入网页。
 * 网页调用：registerHandler(name) 登记它接收的事件；checkLocationPermission(callbackId) 与
 * requestLocationPermission(callbackId) 查询、申请定位权限。
 * 原生回复网页：onBwtBridgeCallback(callbackId, result)，结果 1 为有权限、0 为没有；
 * 发给网页的事件：onBwtBridgeEvent(name, data)。
 */
public class HybridBridge {

    public static final String NAME = "BwtJSBridge";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final EventDispatcher mEventDispatcher = new EventDispatcher(this);
    /**
     * Set by attach and nulled by detach; read only inside main-thread tasks, which skip their
     * work when it is null.
     */
    private BwtYXHybirdActivity mActivity;
    private WebView mWebView;

    public void attach(BwtYXHybirdActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void detach() {
        mActivity = null;
        mWebView = null;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /** 桥不以 startActivityForResult 打开页面，页面结果只记日志 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLog.i("{HybridBridge} onActivityResult " + requestCode + " " + resultCode);
    }

    @JavascriptInterface
    public void registerHandler(String handlerName) {
        // Empty or null names are ignored, so no blank event name is ever registered.
        if (!TextUtils.isEmpty(handlerName)) {
            mEventDispatcher.registerHandler(handlerName);
        }
    }

    @JavascriptInterface
    public void checkLocationPermission(String callbackId) {
        mMainHandler.post(() -> {
            if (mActivity != null) {
                answer(callbackId, mActivity.checkLocationPermission());
            }
        });
    }

    /** 已有权限时直接回复 1，否则向用户申请，用户作答后回复 1 或 0 */
    @JavascriptInterface
    public void requestLocationPermission(String callbackId) {
        mMainHandler.post(() -> {
            if (mActivity == null) {
                return;
            }
            if (mActivity.checkLocationPermission() == 1) {
                answer(callbackId, 1);
                return;
            }
            // Registers the answer under the fine-location key before asking, so the user's choice
            // comes back to this callbackId.
            mActivity.putCallback(BwtYXHybirdActivity.RequestKey.FINE_LOACTION, result -> answer(callbackId, result));
            mActivity.requestLocationPermission();
        });
    }

    private void answer(String callbackId, Object result) {
        // The id is quoted as a JS string literal and the result written bare, so a result of 1
        // gives onBwtBridgeCallback("id",1).
        callJs("onBwtBridgeCallback", JSONObject.quote(callbackId), String.valueOf(result));
    }

    /** 在主线程调用网页的函数 function(args...)；args 为已编码的 JS 值 */
    public void callJs(String function, String... args) {
        // The window. guard makes the script do nothing when the page has no such function;
        // callJs("f", "1") evaluates window.f&&f(1).
        String script = "window." + function + "&&" + function + "(" + TextUtils.join(",", args) + ")";
        mMainHandler.post(() -> {
            if (mWebView != null) {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }
}
