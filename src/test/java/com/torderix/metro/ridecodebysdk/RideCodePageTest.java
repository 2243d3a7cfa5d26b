/*
 * Drives the ride code screen end to end under Robolectric. A test signs a user in through Screens
 * where it needs one, opens RideCodeActivity from the launcher intent against a local
 * GatewayServer, waits with settle for a code or a dialog, and then checks what is shown, routed,
 * toasted or posted. RxJava's computation scheduler is replaced by a TestScheduler, so the refresh
 * timer moves only when the test advances it. The io scheduler is replaced by trampoline so
 * network steps finish inline, and one test switches io to a held TestScheduler to keep answers
 * pending. Every page opened through open is closed in tearDown before the schedulers are reset
 * and the gateway is stopped.
 */
package com.torderix.metro.ridecodebysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torderix.metro.ridecodebysdk.business.views.RideCodeActivity;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import standin.gateway.GatewayServer;

/**
 * The ride code page as a user meets it: opened from the launcher shortcut, the gateway stand-in
 * serving. The refresh timer (RxJava's computation scheduler) runs on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RideCodePageTest {

    private Application app;
    private GatewayServer gateway;
    /**
     * The clock behind every computation-scheduler timer; advanceTimeBy or triggerActions moves
     * the page's refresh countdown, and nothing else does.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Counts UserInfoRefreshEvent posts, but only in the test that registers itself on the bus.
     */
    private int userInfoRefreshes;
    /**
     * Every page built by open, so that tearDown can close the ones a test left open.
     */
    private final List<ActivityController<RideCodeActivity>> pages = new ArrayList<>();

    @Subscribe
    public void onUserInfoRefresh(UserInfoRefreshEvent event) {
        userInfoRefreshes++;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Installed before any page opens, so the timers the page creates run on clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Background work runs at once on the calling thread, so that each step is done when the test looks.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Started fresh for each test and stopped in tearDown; issuedSecret and putRealName read
        // and seed its per-user state.
        gateway = GatewayServer.start(app);
    }

    @After
    public void tearDown() throws Exception {
        // A page left open keeps its presenter on the event bus, which outlives the test.
        for (ActivityController<RideCodeActivity> page : pages) {
            close(page);
        }
        // Only one test registers itself, so the unregister is guarded by isRegistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops both scheduler handlers, including any TestScheduler a test switched io to partway
        // through.
        RxJavaPlugins.reset();
        gateway.stop();
    }

    /** Modules start once the user has agreed to the privacy policy; then the launcher shortcut's intent. */
    private ActivityController<RideCodeActivity> open() {
        BwtAutoModuleRegister.getInstance().rearInitModules(app);
        Intent intent = new Intent(app.getPackageName() + ".com.torderix.ridecode").putExtra("serviceid", "01");
        // Confirms the manifest resolves the shortcut action to RideCodeActivity before building
        // the page with that intent, so a broken intent filter fails here rather than as a missing
        // screen later.
        assertEquals(RideCodeActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<RideCodeActivity> page = Robolectric.buildActivity(RideCodeActivity.class, intent).setup();
        pages.add(page);
        return page;
    }

    private static void close(ActivityController<RideCodeActivity> page) {
        // Skips pages a test already closed itself, since tearDown goes over every tracked page
        // again.
        if (!page.get().isDestroyed()) {
            page.pause().stop().destroy();
        }
    }

    /**
     * Polls for up to 200 rounds, about 4 seconds of sleeps (200 × 20 ms). Each round fires due
     * timer actions, drains the main looper, then calls until, and returns the first value that is
     * neither null nor Boolean.FALSE. So both a found code array and a true condition end the
     * wait.
     */
    private <T> T settle(Callable<T> until) throws Exception {
        for (int i = 0; i < 200; i++) {
            clock.triggerActions();
            ShadowLooper.idleMainLooper();
            T value = until.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        // On timeout the failure message carries the showing dialog's text, which usually explains
        // why no code appeared; fail throws, so the return below only satisfies the method's type.
        fail("screen did not settle: " + dialogText());
        return null;
    }

    private static View view(ActivityController<RideCodeActivity> page, int id) {
        return page.get().findViewById(id);
    }

    private static String text(ActivityController<RideCodeActivity> page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static String dialogText() {
        // Joins every text in the showing dialog's window with "|", or gives null when no dialog
        // is showing; settle's callers search this string for a message.
        return Screens.showingDialog() == null ? null : String.join("|", Screens.texts(Screens.showingDialog().getWindow().getDecorView()));
    }

    /** The shown code read back with zxing: the SDK's fields, or null while none is shown. */
    private static String[] shownCode(ActivityController<RideCodeActivity> page) throws Exception {
        View code = view(page, R.id.ride_iv_code);
        Drawable drawable = ((android.widget.ImageView) code).getDrawable();
        // Null unless the code layout is visible and the image holds a bitmap; the placeholder
        // drawable fails the instanceof check.
        if (view(page, R.id.cl_code_layout).getVisibility() != View.VISIBLE || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Copies the ARGB pixels with the bitmap's width as row stride, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<ResultMetadataType, Object> metadata;
        try {
            // HybridBinarizer thresholds the image locally before QRCodeReader decodes it; decode
            // throws NotFoundException when no QR code is found.
            metadata = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getResultMetadata();
        } catch (NotFoundException e) {
            return null; // the loading placeholder
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Rebuilds the payload from the raw byte segments rather than the decoded text, decodes it
        // as UTF-8 and splits it on "|". Callers use fields 0 to 6, and field 3 is the refresh
        // count.
        for (Object segment : (List<?>) metadata.get(ResultMetadataType.BYTE_SEGMENTS)) {
            bytes.write((byte[]) segment);
        }
        return bytes.toString("UTF-8").split("\\|");
    }

    private String[] codeNumber(ActivityController<RideCodeActivity> page, int count) throws Exception {
        return settle(() -> {
            String[] code = shownCode(page);
            // Waits for a code whose field 3 equals count; for count 2, a code "a|b|c|2|…"
            // matches, while an older code or the placeholder keeps settle polling.
            return code != null && code[3].equals(String.valueOf(count)) ? code : null;
        });
    }

    @Test
    public void openedUserSeesCodeThatRefreshesItself() throws Exception {
        Screens.signIn("13800000001");
        ActivityController<RideCodeActivity> page = open();

        String[] code = codeNumber(page, 1);
        assertEquals("3201000001", code[0]);
        assertEquals("u13800000001", code[1]);
        assertEquals("0100", code[2]);
        // Recomputes the signature as HMAC-SHA256 over fields 0 to 5 joined by "|" plus a trailing
        // "|", keyed with the secret the gateway issued to this user. Field 6 must be the first 8
        // bytes of the MAC as 16 uppercase hex digits.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(gateway.issuedSecret("u13800000001").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String signed = String.join("|", code[0], code[1], code[2], code[3], code[4], code[5]) + "|";
        byte[] sign = mac.doFinal(signed.getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%02X%02X%02X%02X%02X%02X%02X%02X", sign[0], sign[1], sign[2], sign[3], sign[4], sign[5], sign[6], sign[7]), code[6]);
        assertEquals("请将二维码对准闸机扫码口，30秒后自动刷新", text(page, R.id.ride_tv_refresh));
        assertEquals(View.VISIBLE, view(page, R.id.sdv_logo).getVisibility());
        assertNull(dialogText());

        // After 29 seconds the first code still shows; the 30th second brings count 2, which
        // matches the 30-second hint in the page text.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        assertEquals("1", shownCode(page)[3]);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        codeNumber(page, 2);

        // Two refresh taps in a row. Only one of them produces a new code (count 3); the other is
        // refused with the too-frequent toast.
        view(page, R.id.ride_tv_refresh).performClick();
        ShadowLooper.idleMainLooper();
        view(page, R.id.iv_ride_refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        codeNumber(page, 3);
    }

    @Test
    public void guideOpensTheRouteOfWhatIsMissing() throws Exception {
        // Three users in turn, each missing one step: not signed in, no real-name check, ride code
        // not opened. Each guide's button leads to the route for the missing step.
        ActivityController<RideCodeActivity> page = open();
        assertTrue(settle(() -> dialogText() != null && dialogText().contains("登录后即可使用乘车码")));
        assertEquals(View.VISIBLE, view(page, R.id.ll_code_error).getVisibility());
        Screens.clickInDialog("去登录");
        assertEquals("standin.login.LoginStandInActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        close(page);

        Screens.signIn("13800000005");
        page = open();
        assertTrue(settle(() -> dialogText() != null && dialogText().contains("完成实名认证")));
        Screens.clickInDialog("去实名");
        // The router log records routes that resolve to nothing, so the not-found entry shows the
        // exact route the button tried to open.
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("找不到路由：msx://m.torderix.com/authid/4e"));
        // Tapping the guide does not change the saved user's real-name flag.
        assertFalse(UserManager.getInstance(app).getUserInfo().isRealNameAuth());
        close(page);

        Screens.signIn("13800000002");
        page = open();
        assertTrue(settle(() -> dialogText() != null && dialogText().contains("开通乘车码后")));
        // For this user the open action is the page's own button, not a dialog button.
        view(page, R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("找不到路由：msx://m.torderix.com/ridecode/open"));
        assertNull(shownCode(page));
    }

    @Test
    public void riskCodesShowTheirDialogAndLeadOn() throws Exception {
        Screens.signIn("13800000003");
        ActivityController<RideCodeActivity> page = open();
        // The gateway's answer for this user brings an arrears dialog. Confirming it routes to the
        // trip list page with its title as an argument.
        assertTrue(settle(() -> dialogText() != null && dialogText().contains("您有2笔行程欠费，已超过限额，请先补缴")));
        assertEquals(View.VISIBLE, view(page, R.id.ll_code_error).getVisibility());
        Screens.clickInDialog("确定");
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("找不到路由：BWTTravelListPage {title=我的行程}"));
        close(page);

        // A still valid pre-ride check from before: the in-trip check refuses the unpaid bill.
        RideCodeDataHelper.saveValidate(app, new com.google.gson.Gson().fromJson("{\"pass\":true,\"duration\":60}",
                ValidateResult.class), "u13800000003", true);
        // With a saved passing pre-ride check for this user, the page goes on to the in-trip
        // check, which shows the unpaid-bill dialog instead of the arrears one.
        page = open();
        assertTrue(settle(() -> dialogText() != null && dialogText().contains("您有已结束行程的账单未支付")));
        Screens.clickInDialog("去补缴");
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("找不到路由：BWTRepaymentPage"));
        assertNull(shownCode(page));
    }

    @Test
    public void realNameFoundOnTheServerIsSavedAndTheCodeShown() throws Exception {
        // The only test that counts refresh events, so only it registers the test on the bus.
        EventBus.getDefault().register(this);
        Screens.signIn("13800000006");
        // Puts real-name state on the gateway for this user. The page finds it, saves it to
        // UserManager, posts exactly one UserInfoRefreshEvent, and shows the code with no dialog.
        gateway.putRealName("u13800000006");
        ActivityController<RideCodeActivity> page = open();

        codeNumber(page, 1);
        assertTrue(UserManager.getInstance(app).getUserInfo().isRealNameAuth());
        assertEquals(1, userInfoRefreshes);
        assertNull(dialogText());
    }

    @Test
    public void pushRefreshesTheCodeAndOfflineIsWarned() throws Exception {
        Screens.signIn("13800000001");
        ActivityController<RideCodeActivity> page = open();
        codeNumber(page, 1);
        // Both pushes together give one new code: the wait requires count 2 exactly, so it would
        // not pass if each push had refreshed.
        EventBus.getDefault().post(new PushEvent(2, "", ""));
        EventBus.getDefault().post(new PushEvent(1, "", ""));
        codeNumber(page, 2);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored for the second user's sign-in.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Drops the network and broadcasts the connectivity change, so the page shows its offline
        // warning.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view(page, R.id.ride_tv_net_warning).getVisibility());
        // The checks and the certificate kept on the phone still make a code offline.
        EventBus.getDefault().post(new PushEvent(1, "", ""));
        codeNumber(page, 3);
        close(page);

        // Offline with no check kept (signed in while online): the no-network dialog, whose one button closes it.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Screens.signIn("13800000004");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page = open();
        assertTrue(settle(() -> dialogText() != null && dialogText().contains("网络不可用，请连接网络后重试")));
        Screens.clickInDialog("知道了");
        assertNull(Screens.showingDialog());
    }

    @Test
    public void stationAdPushRefreshesTheCodeAndOpensTheAdPageOncePerResume() throws Exception {
        Screens.signIn("13800000001");
        ActivityController<RideCodeActivity> page = open();
        codeNumber(page, 1);
        // customInfo is itself a JSON string nested inside the content JSON of a type 5 push.
        String customInfo = new JSONObject().put("forward_ad", true).put("in_out", 0).put("trip_no", "T1").toString();
        CommBizEvent push = new CommBizEvent("PushAdEvent",
                new JSONObject().put("type", 5).put("content", "欢迎乘车").put("customInfo", customInfo).toString());
        // Posted twice, yet the wait for count 2 and the single started activity show that the two
        // posts give one refresh and one ad page.
        EventBus.getDefault().post(push);
        EventBus.getDefault().post(push);

        codeNumber(page, 2);
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity", ad.getComponent().getClassName());
        // The ad url carries content, in_out and trip_no from the push as query parameters,
        // followed by further parameters.
        assertTrue(ad.getStringExtra("url"), ad.getStringExtra("url")
                .startsWith("https://m.torderix.com/gateway/h5/ad/instation.html?content=欢迎乘车&in_out=0&trip_no=T1&"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A pause and resume re-arms the ad: the next push opens the same url again.
        page.pause().resume();
        EventBus.getDefault().post(push);
        assertEquals(ad.getStringExtra("url"), shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    /** The in-trip check waits for the network (held back here) under a 10-second watchdog. */
    @Test
    public void pendingTripCheckEndsWithThePauseAndOutlivesNoClosedPage() throws Exception {
        Screens.signIn("13800000001");
        // A saved passing pre-ride check sends the page on to the in-trip check, which runs on the
        // io scheduler.
        RideCodeDataHelper.saveValidate(app, new com.google.gson.Gson().fromJson("{\"pass\":true,\"duration\":60}",
                ValidateResult.class), "u13800000001", true);
        ActivityController<RideCodeActivity> page = open();
        // From here, io work waits on network until its triggerActions, which holds the trip
        // check's request open.
        TestScheduler network = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        clock.triggerActions();
        ShadowLooper.idleMainLooper();

        // Paused, the page neither handles the answer nor asks again.
        page.pause();
        // Moves the main looper 10 seconds on, past the watchdog, while the page is paused.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Io goes back to inline, then the held request is released and due timers fire; the
        // paused page must still show no code.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        network.triggerActions();
        clock.triggerActions();
        ShadowLooper.idleMainLooper();
        assertNull(shownCode(page));
        // On resume the page asks again, and the inline io answers at once with count 1.
        page.resume();
        codeNumber(page, 1);

        // A ride push reaches the page in the background; the page is closed while its check is out.
        RideCodeDataHelper.saveTripValidate(app, null, "u13800000001");
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        page.pause().stop();
        EventBus.getDefault().post(new PushEvent(1, "", ""));
        // The check is released while the page is stopped, and only then is the page destroyed.
        network.triggerActions();
        clock.triggerActions();
        ShadowLooper.idleMainLooper();
        page.destroy();
        // The watchdog, had it outlived the page, would now reach for its view.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    @Test
    public void sdkRefusalShowsItsCodeAndOffersAReport() throws Exception {
        // A wrong app key in the module config makes the SDK refuse. Its error code 10003 shows
        // both in the dialog and in the page's error text.
        BwtAutoModuleRegister.getInstance().getConfig().put("ridecode/appKey", "not-the-app-key");
        Screens.signIn("13800000001");
        ActivityController<RideCodeActivity> page = open();

        assertTrue(settle(() -> dialogText() != null && dialogText().contains("错误码 10003")));
        assertEquals("非法请求，错误码：10003", text(page, R.id.ride_tv_error));
        Screens.clickInDialog("上报");
        assertEquals("已上报，感谢反馈", ShadowToast.getTextOfLatestToast());
        // The gateway issued no secret to this user, so the refusal comes before any secret is
        // handed out.
        assertNull(gateway.issuedSecret("u13800000001"));
    }
}
