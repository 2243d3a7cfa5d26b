package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for the Umeng share SDK's WXCallbackActivity, which is not served (see README). WeChat
 * returns to the app's wxapi.WXEntryActivity; this base hands that intent to the WeChat open SDK's
 * IWXAPI.handleIntent with the activity itself as the handler, which calls onReq/onResp.
 */
public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 处理回调不需要微信 AppID
        mWxApi = WXAPIFactory.createWXAPI(this, null, false);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }
}
