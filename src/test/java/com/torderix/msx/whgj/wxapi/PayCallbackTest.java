/*
 * Feeds WeChat and CMB payment responses into the app's callback activities and checks where each
 * one goes: to the waiting login, to the waiting web page, onto the EventBus as a CommBizEvent
 * key, or into a started hybrid page. fromWechat packs a response the way WeChat's open SDK
 * channel does, lets MMessageActV2.send start an activity, checks that it is WXEntryActivity and
 * runs it through setup. setUp registers the test as a bus subscriber and installs one waiter each
 * on the login manager and the web SDK. The auth test installs the login waiter again before its
 * second response.
 */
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
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.thirdlogin.BwtThirdLoginManager;
import com.torderix.yisdk.BwtYiiSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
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
import cmbapi.PaidCMBApi;

@RunWith(RobolectricTestRunner.class)
public class PayCallbackTest {

    private Application app;
    /** The pay events the app posted, and what the waiting login and web page were told. */
    private final List<String> pay = new ArrayList<>();
    private final List<String> login = new ArrayList<>();
    /**
     * Whole responses handed to the web SDK's waiter, kept as BaseResp so tests can check their
     * concrete class.
     */
    private final List<BaseResp> web = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        BwtThirdLoginManager.getInstance().waitForWeChatAuth(login::add);
        BwtYiiSdk.getInstance().waitForWechat(web::add);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(CommBizEvent event) {
        pay.add(event.key);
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
        // send reports whether it started the activity; the intent is then taken from
        // Robolectric's record of started activities.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the entry activity through create, start and resume, so tests can read
        // isFinishing afterwards.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void wechatAuthGoesToTheWaitingLoginOnly() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";

        // The entry activity finishes after handling, and the auth code reaches only the login
        // waiter.
        assertTrue(fromWechat(resp).isFinishing());
        assertEquals(List.of("auth-code-1"), login);
        assertTrue(pay.isEmpty());
        assertTrue(web.isEmpty());

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The login waiter is installed again, and a denied auth hands it a null code.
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
        // A successful PayResp posts BWTPaySuccess and hands the whole response, prepayId
        // included, to the web waiter.
        assertEquals(List.of("BWTPaySuccess"), pay);
        assertEquals("wx-prepay-1", ((PayResp) web.get(0)).prepayId);
        assertTrue(login.isEmpty());

        // A cancel is not a payment.
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled PayResp leaves the bus with its one earlier BWTPaySuccess.
        fromWechat(cancelled);
        assertEquals(1, pay.size());
    }

    @Test
    public void miniProgramPayResponseOpensTheHybridPageWithItsUrl() {
        String url = "https://m.torderix.com/pay/result?order=88";
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // An extMsg of "wechatPayResponse:" followed by the url opens the hybrid page with just
        // the url part, here the order 88 result page.
        resp.extMsg = "wechatPayResponse:" + url;

        assertTrue(fromWechat(resp).isFinishing());
        // The web waiter gets the mini-program response as it came, and no pay event is posted.
        assertSame(WXLaunchMiniProgram.Resp.class, web.get(0).getClass());
        assertTrue("not a pay response", pay.isEmpty());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity", opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));

        WXLaunchMiniProgram.Resp other = new WXLaunchMiniProgram.Resp();
        // A different prefix still finishes the entry activity, but starts no page.
        other.extMsg = "shared:" + url;
        assertTrue(fromWechat(other).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cmbFinishesAtOnceWithoutApiAndReportsOnlyAPaidResponse() {
        // The result intent carries response code 0 and a success message.
        Intent result = new Intent(app, CMBPayEntryActivity.class).putExtra(CMBApi.EXTRA_RESP_CODE, 0)
                .putExtra(CMBApi.EXTRA_RESP_MSG, "支付成功");
        // With no CMB API created yet, the entry activity finishes at once and reports nothing.
        assertNull(CMBApiFactory.getCMBApi());
        assertTrue(Robolectric.buildActivity(CMBPayEntryActivity.class, result).setup().get().isFinishing());
        assertTrue(pay.isEmpty());

        CMBApiFactory.createCMBAPI(app, "cmb-app-id");
        // An intent that carries no response is not reported as anything.
        ActivityController<CMBPayEntryActivity> waiting = Robolectric.buildActivity(CMBPayEntryActivity.class,
                new Intent(app, CMBPayEntryActivity.class).setData(Uri.parse("cmbpay://back"))).setup();
        // Once an API exists, an intent with only a data URI keeps the activity open and reports
        // nothing.
        assertFalse(waiting.get().isFinishing());
        assertTrue(pay.isEmpty());

        // The stand-in bank answers unpaid, whatever the returned intent says.
        waiting.newIntent(result);
        // The returned intent finishes the waiting activity, but the API's answer is unpaid, so
        // nothing is posted.
        assertTrue(waiting.get().isFinishing());
        assertTrue(pay.isEmpty());

        // After PaidCMBApi.install, the same result intent is reported as exactly one
        // BWTPaySuccess.
        PaidCMBApi.install();
        assertTrue(Robolectric.buildActivity(CMBPayEntryActivity.class, result).setup().get().isFinishing());
        assertEquals(List.of("BWTPaySuccess"), pay);
    }
}
