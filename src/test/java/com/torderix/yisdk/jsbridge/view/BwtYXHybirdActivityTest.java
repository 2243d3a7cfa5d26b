/*
 * Tests the hybrid page opened through the router with a url extra. setUp starts a GatewayServer,
 * navigates the route, checks that the started intent names BwtYXHybirdActivity and builds that
 * activity from it; tearDown stops the server. The tests reach the page's WebView through the
 * ShadowWebView of its fragment's view, call the JavaScript bridge registered under
 * HybridBridge.NAME as the page's script would, and read what the page sent back as the last
 * evaluated JavaScript. Permission requests are answered by finding the started request with code
 * 321 and returning a result.
 */
package com.torderix.yisdk.jsbridge.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.torderix.router.Router;
import com.torderix.yisdk.jsbridge.HybridBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class BwtYXHybirdActivityTest {

    /**
     * The one permission granted or denied and named in the permission result.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;
    private GatewayServer gateway;
    private BwtYXHybirdActivity page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = GatewayServer.start(app);
        // Under Robolectric navigation only records the start intent; the activity is built below
        // from that recorded intent.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/hybird").withString("url", gateway.url() + "h5/location.html")
                .navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BwtYXHybirdActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(BwtYXHybirdActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
    }

    private ShadowWebView web() {
        // The fragment's root view must be the WebView itself for this cast to hold.
        return shadowOf((WebView) page.getFragment().getView());
    }

    /** What the page's script calls on the bridge, as the WebView would. */
    private HybridBridge bridge() {
        return (HybridBridge) web().getJavascriptInterface(HybridBridge.NAME);
    }

    private String answered() {
        // Runs posted work first, so a JavaScript call the page posts is evaluated before it is
        // read; null when nothing was evaluated.
        ShadowLooper.idleMainLooper();
        return web().getLastEvaluatedJavascript();
    }

    @Test
    public void loadsTheGivenUrlAndGoesBackInThePageFirst() {
        String url = gateway.url() + "h5/location.html";
        assertEquals(url, web().getLastLoadedUrl());
        // 用户在网页内点开了下一页
        web().pushEntryToHistory(url);
        // Two history entries let the WebView go back once.
        web().pushEntryToHistory(gateway.url() + "h5/face/agreement.html");

        // The first back goes back inside the web page and leaves the page open; the second, with
        // one entry left, closes it.
        page.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecreatedPageKeepsItsOneWebPage() {
        // The user turns the phone, and the page is built again.
        page = Robolectric.buildActivity(BwtYXHybirdActivity.class, page.getIntent()).setup().recreate().get();
        // Recreating must not add a second fragment, and getFragment must return the one kept.
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        assertSame(page.getSupportFragmentManager().getFragments().get(0), page.getFragment());
        assertEquals(gateway.url() + "h5/location.html", web().getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** The user answers the system's permission dialog that the page asked for. */
    private void answerPermissionDialog(boolean grant) {
        ShadowActivity.IntentForResult dialog = shadowOf(page).getNextStartedActivityForResult();
        // Skips any other started activities until the one with request code 321, the permission
        // request the page made.
        while (dialog.requestCode != 321) {
            dialog = shadowOf(page).getNextStartedActivityForResult();
        }
        if (grant) {
            // Granting before the result makes a later permission check see it as held.
            shadowOf(page).grantPermissions(LOCATION);
        }
        // Names and results travel under the extras of the platform's permission request result.
        shadowOf(page).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", LOCATION)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    @Test
    public void locationRequestAnswersTheBridgeWithTheUsersChoice() {
        bridge().requestLocationPermission("location");
        // Lets the bridge's posted request start the permission request before it is looked for.
        ShadowLooper.idleMainLooper();
        answerPermissionDialog(false);
        // Denied is reported as 0 under the caller's id "location".
        assertEquals("window.onBwtBridgeCallback&&onBwtBridgeCallback(\"location\",0)", answered());

        bridge().requestLocationPermission("again");
        ShadowLooper.idleMainLooper();
        answerPermissionDialog(true);
        // Granted is reported as 1.
        assertEquals("window.onBwtBridgeCallback&&onBwtBridgeCallback(\"again\",1)", answered());

        bridge().requestLocationPermission("granted");
        // Once held, the answer comes back at once, with no request to answer.
        assertEquals("window.onBwtBridgeCallback&&onBwtBridgeCallback(\"granted\",1)", answered());
    }

    @Test
    public void qrCodeResultsReachOnlyTheEventThePageRegistered() {
        page.onFail("E01", "请码失败");
        // Before the script registers the event, a failure sends nothing.
        assertNull(answered());

        bridge().registerHandler("ReceiveDDHQrCodeError");
        page.onFail("E01", "请码失败");
        String sent = answered();
        // After registering, the failure reaches the event with its code in the JSON sent.
        assertTrue(sent, sent.contains("onBwtBridgeEvent(\"ReceiveDDHQrCodeError\"") && sent.contains("\"code\":\"E01\""));
        page.onReceive(null);
        // A null result is reported as an error on the same event.
        assertTrue(answered().contains("ddhbitmapisnull"));
    }
}
