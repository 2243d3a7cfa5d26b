/*
 * Receives WeChat open SDK callbacks and routes each response by its type. Authorization results
 * go to the third-party login manager; every other response goes to both the pay manager and the
 * Yi SDK. A mini-program launch response whose extra message carries the payment prefix also opens
 * the rest of that message as a URL in the hybrid page through the router. Any exception while
 * routing is logged, and the activity finishes afterwards in every case.
 */
package com.torderix.msx.whgj.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.torderix.metro.logger.Logger;
import com.torderix.payability.BwtPayManager;
import com.torderix.router.Router;
import com.torderix.thirdlogin.BwtThirdLoginManager;
import com.torderix.yisdk.BwtYiiSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 微信回调入口
     */
    @Override
    public void onResp(BaseResp baseResp) {

        try {
            // Login responses are kept away from the payment handlers; everything that is not
            // SENDAUTH is offered to both pay consumers.
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                BwtThirdLoginManager.getInstance().onWeChatResponse(baseResp);
            } else {

                BwtPayManager.getInstance().onWechatResponse(baseResp);
                BwtYiiSdk.getInstance().onWechatResponse(baseResp);
                // 微信小程序支付回调
                if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // This cast is safe only because the type was just checked to be
                    // COMMAND_LAUNCH_WX_MINIPROGRAM.
                    String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
                    if (!TextUtils.isEmpty(extMsg) && extMsg.startsWith("wechatPayResponse:")) {
                        // The prefix "wechatPayResponse:" is 18 characters long, so substring(18)
                        // keeps only what follows it; for example "wechatPayResponse:abc" yields
                        // "abc", which becomes the hybrid page's url parameter.
                        String url = extMsg.substring(18);
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/hybird").withString("url", url).navigation(this);
                    }
                }
            }
        } catch (Exception e) {
            // Routing failures are caught so that finish() below still runs and this transparent
            // callback screen never stays open.
            Logger.d("WXEntryActivity", WXEntryActivity.class.getName(), "onResp",
                    "onResp catch Exception msg is:\n " + e.getLocalizedMessage());
        }
        finish();
    }

    /**
     * Reads a string entry from the application's manifest meta-data by key. If the package lookup
     * fails it returns null.
     */
    private static final String getMetaData(Context context, final String metaKey) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
