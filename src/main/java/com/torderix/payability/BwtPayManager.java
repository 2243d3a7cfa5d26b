/*
 * Turns the WeChat and CMBResponse payment callbacks into one outcome: each callback reduces its
 * response to a paid flag and a message, and report either logs a warning for an unpaid result or
 * posts a CommBizEvent named BWTPaySuccess with an empty payload on the default EventBus. The
 * single shared instance holds no state between calls.
 */
package com.torderix.payability;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.event.CommBizEvent;

import org.greenrobot.eventbus.EventBus;

import cmbapi.CMBResponse;

/**
 * 支付：微信、招行支付的回调页把结果交到这里；支付成功发出 CommBizEvent("BWTPaySuccess")，
 * 未成功的记下日志。
 */
public class BwtPayManager {

    private static final BwtPayManager INSTANCE = new BwtPayManager();

    public static BwtPayManager getInstance() {
        return INSTANCE;
    }

    /** 微信的回调里只有支付结果归这里，其余（分享、小程序等）不是支付 */
    public void onWechatResponse(BaseResp resp) {
        // Responses of any other command type are dropped without logging.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            report(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr);
        }
    }

    public void onCMBResponse(CMBResponse resp) {
        report(resp.respCode == CMBResponse.RESP_SUCCESS, resp.respMsg);
    }

    private void report(boolean paid, String message) {
        if (!paid) {
            Logger.w("Pay", "BwtPayManager", "report", "支付未成功：" + message);
            return;
        }
        EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess", ""));
    }
}
