/*
 * Holds at most one web-page callback waiting for a WeChat result; the next response takes and
 * clears it under the lock and hands the raw response on outside the lock. A new registration
 * replaces the old one, and with none waiting the response is only logged at debug level.
 */
package com.torderix.yisdk;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torderix.metro.logger.Logger;

/**
 * 混合页（翼 SDK）与微信之间：网页调起微信前登记 JS 回调，微信回调页把结果交到这里，
 * 报给正在等待的回调，报过即清除。
 */
public class BwtYiiSdk {

    public interface WechatCallback {
        void onWechatResponse(BaseResp resp);
    }

    private static final BwtYiiSdk INSTANCE = new BwtYiiSdk();

    private WechatCallback mPending;

    public static BwtYiiSdk getInstance() {
        return INSTANCE;
    }

    /** 网页调起微信前登记 */
    public synchronized void waitForWechat(WechatCallback callback) {
        mPending = callback;
    }

    public void onWechatResponse(BaseResp resp) {
        WechatCallback callback;
        synchronized (this) {
            callback = mPending;
            mPending = null;
        }
        if (callback == null) {
            Logger.d("YiSdk", "BwtYiiSdk", "onWechatResponse", "网页没有等待微信结果");
            return;
        }
        callback.onWechatResponse(resp);
    }
}
