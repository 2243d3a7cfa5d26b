/*
 * Robolectric tests of the face-payment flow: opening the face page through the router, turning
 * the service on through the agreement and capture pages, freezing and re-enabling it, changing
 * the face, and a refused status change. Each test starts a GatewayServer, signs a user in and
 * initialises the modules before reading the card id, so the order of steps in setUp matters. The
 * helpers open the face page and wait until its status query has set the button. They also pick
 * started-for-result intents by request code, run the capture activity and feed its result back,
 * and read the JSON body of the latest request to a path from the gateway's log.
 */
package com.torderix.metro.lyfacesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderix.metro.lyfacesdk.business.FaceSDKActivity;
import com.torderix.metro.lyfacesdk.business.faceindex.FaceIndexActivity;
import com.torderix.metro.lyfacesdk.business.webview.FaceWebActivity;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.Router;
import com.torderix.testing.Screens;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.RecordedRequest;
import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class FacePaymentTest {

    /**
     * These are the labels of the face page button. Status "1" shows CLOSE, while a card that is
     * not active, or has been frozen, shows OPEN. Tests wait on these labels to know that a status
     * answer has arrived.
     */
    private static final String OPEN = "开通刷脸乘车";
    private static final String CLOSE = "关闭刷脸乘车";

    private Application app;
    private GatewayServer gateway;
    /**
     * Read after the modules are initialised. It is used to seed the gateway's face status and to
     * check the card_id sent in the status query.
     */
    private String cardId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = GatewayServer.start(app);
        Screens.signIn("13800000001");
        // 用户同意隐私协议后应用初始化各模块
        BwtAutoModuleRegister.getInstance().rearInitModules(app);
        cardId = FaceSDKModule.getCardId();
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
    }

    /** The face page as the home menu's link opens it, once its list and button have loaded. */
    private FaceIndexActivity openFacePage(String buttonText) throws Exception {
        // Navigates by URL the way the menu link does, then checks that the router resolved it to
        // FaceIndexActivity. The activity is then built with that same intent, so any extras the
        // router adds reach the page.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/face/index").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FaceIndexActivity.class.getName(), intent.getComponent().getClassName());
        FaceIndexActivity page = Robolectric.buildActivity(FaceIndexActivity.class, intent).setup().get();
        // The status query shows a loading dialog until its answer has set the button.
        Screens.await("face page", () -> Screens.showingDialog() == null && buttonText.contentEquals(button(page).getText()) && row(page, 1) != null);
        return page;
    }

    /**
     * The single bottom button whose label flips between OPEN and CLOSE. Tapping it opens, freezes
     * or re-enables the service, depending on the current status.
     */
    private static Button button(Activity page) {
        return page.findViewById(com.torderix.metro.lyfacesdk.R.id.facesdkly_btn_next);
    }

    /**
     * Returns null until the RecyclerView has bound a holder for this position, which openFacePage
     * uses in its wait condition. In the tests below, row 0 is the change-face entry and row 1 is
     * the agreement link.
     */
    private static View row(FaceIndexActivity page, int position) {
        RecyclerView list = page.findViewById(com.torderix.metro.lyfacesdk.R.id.faceindex_recyclerview);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The page started for a result with this request code (pages started plainly are skipped). */
    private static ShadowActivity.IntentForResult startedForResult(Activity page, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // A requestCode of -1 marks a plain startActivity, so those entries are skipped until a
        // real for-result start is reached.
        while (started.requestCode == -1) {
            started = shadowOf(page).getNextStartedActivityForResult();
        }
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void tap(View view) {
        view.performClick();
        // Running the main looper after the click lets posted work, such as dialogs, toasts and UI
        // updates, happen before the test checks the result.
        ShadowLooper.idleMainLooper();
    }

    private JsonObject lastBody(String path) {
        List<RecordedRequest> requests = gateway.requests();
        // Walks the log from the newest request backwards, so the body returned belongs to the
        // most recent call to that path. The body buffer is cloned, so reading it leaves the
        // recorded request readable for a later call.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).getPath().endsWith(path)) {
                return new JsonParser().parse(requests.get(i).getBody().clone().readUtf8()).getAsJsonObject();
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /** Runs the started capture page (the face SDK stand-in) and hands its result back to the face page. */
    private void capture(FaceIndexActivity page, int requestCode) throws Exception {
        // The capture activity runs with the exact intent the face page started, and the test
        // waits for it to finish on its own. Its result code and intent are then delivered back to
        // the face page under the same request.
        ShadowActivity.IntentForResult started = startedForResult(page, requestCode);
        Activity sdk = Robolectric.buildActivity(FaceSDKActivity.class, started.intent).setup().get();
        Screens.await("face page", sdk::isFinishing);
        shadowOf(page).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    @Test
    public void facePageShowsMenuAndButtonForCardStatus() throws Exception {
        // Status "1" seeds the card as active, which openFacePage must see as the CLOSE label.
        gateway.putFaceStatus(cardId, "1");
        FaceIndexActivity page = openFacePage(CLOSE);

        List<String> texts = Screens.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("刷脸乘车", "更换人脸", "刷脸乘车服务协议", CLOSE)));
        assertEquals(cardId, lastBody("bas/face/query").get("card_id").getAsString());
        tap(Screens.withText(page.getWindow().getDecorView(), "返回"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void openingFacePaymentGoesThroughAgreementAndCapture() throws Exception {
        FaceIndexActivity page = openFacePage(OPEN);
        tap(button(page));
        Screens.clickInDialog("确定");

        // Confirming the dialog starts the agreement page with request code 1099, and capture
        // follows with 1098, so the flow goes agreement first, then face.
        ShadowActivity.IntentForResult web = startedForResult(page, 1099);
        FaceWebActivity agreement = Robolectric.buildActivity(FaceWebActivity.class, web.intent).setup().get();
        String url = shadowOf((WebView) agreement.findViewById(com.torderix.metro.lyfacesdk.R.id.wv_main)).getLastLoadedUrl();
        assertEquals(gateway.url() + "h5/face/agreement.html", url);
        // The served page is also fetched over HTTP, to prove that the loaded URL really returns
        // the agreement text.
        try (okhttp3.Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(served.body().string().contains("刷脸乘车服务协议"));
        }
        Button next = agreement.findViewById(com.torderix.metro.lyfacesdk.R.id.btn_next);
        tap(next);
        // Tapping next before the checkbox is ticked shows this toast and keeps the page open.
        // Only after the tick does the page finish.
        assertEquals("请先阅读并勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertFalse(agreement.isFinishing());
        tap(agreement.findViewById(com.torderix.metro.lyfacesdk.R.id.cbAgreement));
        tap(next);
        assertTrue(agreement.isFinishing());
        // Only the result code is passed back. Null data is enough for the face page to move on to
        // capture.
        shadowOf(page).receiveResult(web.intent, shadowOf(agreement).getResultCode(), null);

        capture(page, 1098);
        Screens.await("face page", () -> CLOSE.contentEquals(button(page).getText()));
        assertEquals("刷脸乘车开通成功", ShadowToast.getTextOfLatestToast());
        // The open request must carry a non-empty face_image, which shows the captured picture was
        // sent.
        assertFalse(lastBody("bas/face/open").get("face_image").getAsString().isEmpty());
    }

    @Test
    public void agreementAsksToOpenRideCodeFirst() throws Exception {
        // With this second account signed in, the agreement page, built without any intent, does
        // not finish. Instead it shows a dialog and routes to BWTMetroIndexPage.
        Screens.signIn("13800000002");
        FaceWebActivity agreement = Robolectric.buildActivity(FaceWebActivity.class).setup().get();
        CheckBox box = agreement.findViewById(com.torderix.metro.lyfacesdk.R.id.cbAgreement);
        tap(box);
        tap(agreement.findViewById(com.torderix.metro.lyfacesdk.R.id.btn_next));

        assertTrue(Screens.texts(Screens.showingDialog().getWindow().getDecorView()).contains("刷脸乘车需先开通乘车码，是否前往开通？"));
        Screens.clickInDialog("去开通");
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("BWTMetroIndexPage"));
        assertFalse(agreement.isFinishing());
    }

    @Test
    public void freezeAndReEnableThroughTheButton() throws Exception {
        gateway.putFaceStatus(cardId, "1");
        FaceIndexActivity page = openFacePage(CLOSE);
        tap(button(page));
        Screens.clickInDialog("确定");
        Screens.await("face page", () -> OPEN.contentEquals(button(page).getText()));
        // Freezing sends biz_status "2", and re-enabling later sends "1". The button label follows
        // each answer.
        assertEquals("2", lastBody("bas/face/changeFaceStatus").get("biz_status").getAsString());

        // While the service is frozen, the change-face row answers with a toast instead of
        // starting capture.
        tap(row(page, 0));
        assertEquals("刷脸乘车已关闭，请先开通", ShadowToast.getTextOfLatestToast());

        tap(button(page));
        Screens.clickInDialog("确定");
        Screens.await("face page", () -> CLOSE.contentEquals(button(page).getText()));
        assertEquals("1", lastBody("bas/face/changeFaceStatus").get("biz_status").getAsString());
    }

    @Test
    public void openedMenuOpensLinksAndChangesFace() throws Exception {
        gateway.putFaceStatus(cardId, "1");
        FaceIndexActivity page = openFacePage(CLOSE);

        tap(row(page, 1));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(BwtYXHybirdActivity.class.getName(), link.getComponent().getClassName());
        // Row 1 opens the hybrid web page, with the gateway's agreement URL passed as the url
        // extra.
        assertEquals(gateway.url() + "h5/face/agreement.html", link.getStringExtra("url"));

        tap(row(page, 0));
        Screens.clickInDialog("确定");
        // Changing the face uses request code 1097 and the same open endpoint as first opening,
        // but the button stays on CLOSE.
        capture(page, 1097);
        Screens.await("face page", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lastBody("bas/face/open").get("face_image").getAsString().isEmpty());
        assertEquals(CLOSE, button(page).getText().toString());
    }

    @Test
    public void refusedFreezeKeepsTheShownStatus() throws Exception {
        gateway.putFaceStatus(cardId, "1");
        FaceIndexActivity page = openFacePage(CLOSE);
        // 刷脸已在别处关闭
        gateway.putFaceStatus(cardId, "0");
        tap(button(page));
        Screens.clickInDialog("确定");

        Screens.await("face page", () -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The freeze request with biz_status "2" is still sent, but it fails after the stored
        // status was changed to "0". The page then keeps its CLOSE label and an enabled button
        // instead of flipping.
        assertEquals("2", lastBody("bas/face/changeFaceStatus").get("biz_status").getAsString());
        assertEquals(CLOSE, button(page).getText().toString());
        assertTrue(button(page).isEnabled());
    }
}
