/*
 * Activity that receives the result when the cmbapi payment SDK hands control back to the app.
 * Each entry path (creation, a new intent, an activity result) passes its intent to the SDK, which
 * calls onResp with the response. onResp forwards the response to BwtPayManager and closes the
 * screen. If the SDK object is unavailable, the activity closes at once without forwarding
 * anything.
 */
package com.torderix.msx.whgj.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBResponse;

import com.torderix.metro.base.BaseActivity;
import com.torderix.msx.whgj.R;
import com.torderix.payability.BwtPayManager;

/**
 * 招行支付返回类
 *
 */
public class CMBPayEntryActivity extends BaseActivity implements CMBEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back through startActivityForResult go down the same SDK path as
        // launch intents.
        handleIntent(data);
    }

    private void handleIntent(Intent intent){
        // Without an API instance nothing can parse the intent, so the page finishes instead of
        // staying open empty.
        if(CMBApiFactory.getCMBApi()!=null){
            CMBApiFactory.getCMBApi().handleIntent(intent,this);
        }else {
            finish();
        }
    }

    @Override
    public void onResp(CMBResponse cmbResponse) {
        // The pay manager must receive the response before finish(), because it is the only
        // consumer of the result.
        BwtPayManager.getInstance().onCMBResponse(cmbResponse);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_result;
    }

    @Override
    public String getPageTitle() {
        return null;
    }
}
