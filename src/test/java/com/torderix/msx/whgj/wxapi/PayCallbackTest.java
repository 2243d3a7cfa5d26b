package com.torderix.msx.whgj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torderix.payability.BwtPayManager;
import com.torderix.thirdlogin.BwtThirdLoginManager;
import com.torderix.yisdk.BwtYiiSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBResponse;

@RunWith(RobolectricTestRunner.class)
public class PayCallbackTest {

    private Application app;
    /** What the waiting pay request, login and web page were told. */
    private final List<String> pay = new ArrayList<>();
    private final List<String> login = new ArrayList<>();
    private final List<BaseResp> web = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BwtPayManager.getInstance().waitForResult((paid, message) -> pay.add(paid + ":" + message));
        BwtThirdLoginManager.getInstance().waitForWeChatAuth(login::add);
        BwtYiiSdk.getInstance().waitForWechat(web::add);
    }

    /** WeChat's part: it returns the response to the app's entry page through its open SDK channel. */
    private Activity fromWechat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void wechatAuthGoesToTheWaitingLoginOnly() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";

        assertTrue(fromWechat(resp).isFinishing());
        assertEquals(List.of("auth-code-1"), login);
        assertTrue(pay.isEmpty());
        assertTrue(web.isEmpty());

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        BwtThirdLoginManager.getInstance().waitForWeChatAuth(login::add);
        fromWechat(denied);
        assertNull(login.get(1));
    }

    @Test
    public void wechatPayGoesToThePayRequestAndTheWebPage() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = "wx-prepay-1";

        assertTrue(fromWechat(resp).isFinishing());
        assertEquals(1, pay.size());
        assertTrue(pay.get(0).startsWith("true:"));
        assertEquals("wx-prepay-1", ((PayResp) web.get(0)).prepayId);
        assertTrue(login.isEmpty());

        // Told once: a second answer finds no request waiting, and a cancel is not a payment.
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        fromWechat(cancelled);
        assertEquals(1, pay.size());
        BwtPayManager.getInstance().waitForResult((paid, message) -> pay.add(paid + ":" + message));
        fromWechat(cancelled);
        assertTrue(pay.get(1).startsWith("false:"));
    }

    @Test
    public void miniProgramPayResponseOpensTheHybridPageWithItsUrl() {
        String url = "https://m.torderix.com/pay/result?order=88";
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "wechatPayResponse:" + url;

        assertTrue(fromWechat(resp).isFinishing());
        assertSame(WXLaunchMiniProgram.Resp.class, web.get(0).getClass());
        assertTrue("not a pay response", pay.isEmpty());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity", opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));

        WXLaunchMiniProgram.Resp other = new WXLaunchMiniProgram.Resp();
        other.extMsg = "shared:" + url;
        assertTrue(fromWechat(other).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cmbFinishesAtOnceWithoutApiAndHandsResponsesToThePayRequest() {
        Intent result = new Intent(app, CMBPayEntryActivity.class).putExtra(CMBApi.EXTRA_RESP_CODE, CMBResponse.RESP_SUCCESS)
                .putExtra(CMBApi.EXTRA_RESP_MSG, "支付成功");
        assertNull(CMBApiFactory.getCMBApi());
        assertTrue(Robolectric.buildActivity(CMBPayEntryActivity.class, result).setup().get().isFinishing());
        assertTrue(pay.isEmpty());

        CMBApiFactory.createCMBAPI(app, "cmb-app-id");
        // An intent that carries no response is not reported as anything.
        ActivityController<CMBPayEntryActivity> waiting = Robolectric.buildActivity(CMBPayEntryActivity.class,
                new Intent(app, CMBPayEntryActivity.class).setData(Uri.parse("cmbpay://back"))).setup();
        assertFalse(waiting.get().isFinishing());
        assertTrue(pay.isEmpty());

        waiting.newIntent(result);
        assertTrue(waiting.get().isFinishing());
        assertEquals(List.of("true:支付成功"), pay);
    }
}
