package com.torderix.payability;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torderix.metro.logger.Logger;

import cmbapi.CMBResponse;

/**
 * 支付：发起支付的一方登记 PayCallback 等待结果，微信、招行支付的回调页把结果交到这里，
 * 只报给正在等待的那一笔，报过即清除。
 */
public class BwtPayManager {

    public interface PayCallback {
        /** paid 为 true 表示支付成功 */
        void onPayResult(boolean paid, String message);
    }

    private static final BwtPayManager INSTANCE = new BwtPayManager();

    private PayCallback mPending;

    public static BwtPayManager getInstance() {
        return INSTANCE;
    }

    /** 发起支付前登记，等待这笔支付的结果 */
    public synchronized void waitForResult(PayCallback callback) {
        mPending = callback;
    }

    /** 微信的回调里只有支付结果归这里，其余（分享、小程序等）不是支付 */
    public void onWechatResponse(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            report(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr);
        }
    }

    public void onCMBResponse(CMBResponse resp) {
        report(resp.respCode == CMBResponse.RESP_SUCCESS, resp.respMsg);
    }

    private void report(boolean paid, String message) {
        PayCallback callback;
        synchronized (this) {
            callback = mPending;
            mPending = null;
        }
        if (callback == null) {
            Logger.w("Pay", "BwtPayManager", "report", "没有等待结果的支付：" + paid + " " + message);
            return;
        }
        callback.onPayResult(paid, message);
    }
}
