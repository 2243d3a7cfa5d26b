/*
 * Pairs one WeChat authorization request with its answer: the caller registers a callback, and the
 * next response takes and clears it under the lock, then calls it outside the lock. Registering
 * again replaces a waiting callback, and a response with no waiting callback is only logged.
 */
package com.torderix.thirdlogin;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torderix.metro.logger.Logger;

/**
 * 第三方登录：发起微信授权的登录登记 AuthCallback 等待，微信回调页把授权结果交到这里，
 * 授权码报给正在等待的登录，报过即清除。
 */
public class BwtThirdLoginManager {

    public interface AuthCallback {
        /** 用户同意授权时 code 为授权码，拒绝或取消时为 null */
        void onAuthResult(String code);
    }

    private static final BwtThirdLoginManager INSTANCE = new BwtThirdLoginManager();

    private AuthCallback mPending;

    public static BwtThirdLoginManager getInstance() {
        return INSTANCE;
    }

    /** 发起微信授权前登记 */
    public synchronized void waitForWeChatAuth(AuthCallback callback) {
        mPending = callback;
    }

    public void onWeChatResponse(BaseResp resp) {
        AuthCallback callback;
        synchronized (this) {
            callback = mPending;
            mPending = null;
        }
        if (callback == null) {
            Logger.w("ThirdLogin", "BwtThirdLoginManager", "onWeChatResponse", "没有等待授权的登录");
            return;
        }
        // Only a successful SendAuth response yields a code; an error or any other response type
        // reports null.
        boolean granted = resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp;
        callback.onAuthResult(granted ? ((SendAuth.Resp) resp).code : null);
    }
}
