/*
 * Robolectric tests of BwtIntentService, which receives push messages. Each test starts the
 * service with a transparent message or a new client id, then checks the notifications posted, the
 * intent each one opens, the events posted on the default EventBus, and stored values. The test
 * object registers itself on EventBus in setUp and records every PushEvent and CommBizEvent in
 * arrival order, so the assertions index events by position. Payloads are JSON strings built by
 * json(). The message type decides whether a notification, an event, a store change or a route
 * follows.
 */
package com.torderix.metro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.torderix.metro.lanuch.intro.IntroActivity;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.tools.SPUtil;
import com.torderix.router.RouteConsts;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.login.LoginStandInActivity;

@RunWith(RobolectricTestRunner.class)
public class BwtIntentServiceTest {

    private Application app;
    /**
     * Events in arrival order, filled by the two subscribers while this test instance is
     * registered.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onPush(PushEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onBiz(CommBizEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registration must come before any push. Unregistering in tearDown keeps the bus from
        // holding this instance across tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** What the push channel does: starts the service with the transparent message. */
    private void push(String payload) {
        // The message id includes System.nanoTime, so pushes within one test never share an id.
        GTTransmitMessage message = new GTTransmitMessage("task-1", "msg-" + System.nanoTime(),
                payload.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, BwtIntentService.class).putExtra(GTIntentService.EXTRA_MESSAGE, message);
        // Calling create and then startCommand runs the service once for this intent, with flags 0
        // and start id 1.
        Robolectric.buildService(BwtIntentService.class, intent).create().startCommand(0, 1);
    }

    private static String json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // Arguments alternate key and value, so an odd count reads past the end of the array.
            // Values are put as given, so a nested json() result becomes a string field, not an
            // object.
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return json.toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notification showing this text; the phone keeps no order among notifications. */
    private Notification notificationSaying(String text) {
        for (Notification notification : notifications()) {
            if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        throw new AssertionError("no notification says " + text);
    }

    private static Intent opens(Notification notification) {
        // The intent saved inside the PendingIntent is what tapping the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void type103NotifiesWithTheRoutedUrl() {
        // Type 103 routes its url field. The router resolves it to LoginStandInActivity, and the
        // query parameter from becomes a string extra.
        push(json("type", 103, "title", "活动提醒", "content", "新活动上线", "url", "msx://m.torderix.com/login?from=push"));

        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("活动提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新活动上线", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent target = opens(notification);
        assertEquals(LoginStandInActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("push", target.getStringExtra("from"));
        // Type 103 still posts its PushEvent as well as notifying.
        assertEquals(103, ((PushEvent) events.get(0)).type);
    }

    @Test
    public void ticketTypesClearTheStoreAndPostTheTicketEvent() {
        // Types 9 and 10 both set this stored entry to the empty string. Type 9 posts customInfo
        // as the event content, type 10 posts empty content, and neither one notifies.
        SPUtil.put(app, "sp_file_bwtonticket", "info", "{\"ticket\":\"old\"}");
        String ticket = json("ticket", "new");
        push(json("type", 9, "title", "t", "content", "c", "customInfo", ticket));
        push(json("type", 10, "title", "t", "content", "c", "customInfo", ticket));

        assertEquals("", SPUtil.getString(app, "sp_file_bwtonticket", "info"));
        assertEquals(2, events.size());
        assertEquals("BWTTorderixTicket", ((CommBizEvent) events.get(0)).key);
        assertEquals(ticket, ((CommBizEvent) events.get(0)).content);
        assertEquals("", ((CommBizEvent) events.get(1)).content);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void routerUrlInCustomInfoNotifiesWithThatRoute() {
        push(json("type", 2, "title", "新功能", "content", "来看看",
                "customInfo", json("router_url", "msx://m.torderix.com/lanuch/intro")));

        // A router_url inside customInfo takes priority: the notification opens that route's page,
        // and the service posts no PushEvent.
        assertEquals(IntroActivity.class.getName(), opens(notifications().get(0)).getComponent().getClassName());
        assertTrue("router_url returns before PushEvent", events.isEmpty());
    }

    @Test
    public void otherTypesPostPushEventAndNotifyOnlyWhereAPageExists() {
        // The message list and bicycle return pages are not part of this app.
        push(json("type", 2, "title", "系统消息", "content", "内容"));
        push(json("type", 6, "title", "还车提醒", "content", "请还车"));
        push(json("type", 103, "title", "活动", "content", "内容", "url", "msx://m.torderix.com/nowhere"));
        push(json("type", 103, "content", "没有标题", "url", "msx://m.torderix.com/login"));

        // All four pushes still post their PushEvent in order, yet none of them notifies. Types 2
        // and 6 have no page here, an unknown route gives no target, and the last push lacks a
        // title.
        assertEquals(4, events.size());
        int[] types = {2, 6, 103, 103};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], ((PushEvent) events.get(i)).type);
        }
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tradePushShowsItsTipsAndOpensTheTripPage() {
        // The content of type 7 is itself JSON. Inner type 1 notifies with its tips as the text,
        // while inner type 10 shows nothing.
        push(json("type", 7, "title", "交易提醒", "content", json("type", 1, "tips", "扣款2元")));
        push(json("type", 7, "title", "交易提醒", "content", json("type", 10, "tips", "邦小哒")));

        assertEquals(1, notifications().size());
        assertEquals("扣款2元", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent target = opens(notifications().get(0));
        assertEquals(BwtYXHybirdActivity.class.getName(), target.getComponent().getClassName());
        // Tapping opens the hybrid page on the trip URL, with the push title passed as the page
        // title.
        assertEquals(RouteConsts.URL_MY_TRIP, target.getStringExtra("url"));
        assertEquals("交易提醒", target.getStringExtra("title"));
    }

    /**
     * Prefix of both ad page URLs. The file and the query format that follow depend on in_out and
     * city_id.
     */
    private static final String AD_PAGE = "https://m.torderix.com/gateway/h5/ad/";

    @Test
    public void stationAdPushOpensTheAdPageOfItsDirectionInItsFormat() throws Exception {
        Robolectric.buildActivity(LoginStandInActivity.class).setup();
        // Cities 3501 and 3502 keep the old format.
        String payload = json("type", 5, "title", "进站", "content", "欢迎乘车",
                "customInfo", json("forward_ad", true, "in_out", 0, "trip_no", "T1", "city_id", "3501"));
        push(payload);

        // Type 5 with forward_ad first posts a PushAdEvent carrying the whole payload, then the
        // PushEvent.
        assertEquals("PushAdEvent", ((CommBizEvent) events.get(0)).key);
        assertEquals(payload, ((CommBizEvent) events.get(0)).content);
        assertEquals(5, ((PushEvent) events.get(1)).type);
        Intent target = opens(notifications().get(0));
        assertEquals(BwtYXHybirdActivity.class.getName(), target.getComponent().getClassName());
        // For city 3501 with in_out 0, content, in_out and trip_no are separate query parameters
        // on instation.html.
        assertTrue(target.getStringExtra("url"), target.getStringExtra("url")
                .startsWith(AD_PAGE + "instation.html?content=欢迎乘车&in_out=0&trip_no=T1&"));

        push(json("type", 5, "title", "出站", "content", "一路顺风",
                "customInfo", json("forward_ad", true, "in_out", 1, "trip_no", "T2", "city_id", "3201")));
        // A second notification now exists and no order is kept among notifications, so it is
        // found by its text.
        String url = opens(notificationSaying("一路顺风")).getStringExtra("url");
        // City 3201 with in_out 1 uses outstation.html and packs the fields into a single JSON
        // info parameter, which also carries application_type "android".
        assertTrue(url, url.startsWith(AD_PAGE + "outstation.html?info="));
        JSONObject info = new JSONObject(Uri.parse(url).getQueryParameter("info"));
        assertEquals("T2", info.getString("trip_no"));
        assertEquals("一路顺风", info.getString("content"));
        assertEquals("android", info.getString("application_type"));
    }

    @Test
    public void newClientIdIsStoredAsPushToken() {
        Intent intent = new Intent(app, BwtIntentService.class).putExtra(GTIntentService.EXTRA_CLIENT_ID, "cid-42");
        Robolectric.buildService(BwtIntentService.class, intent).create().startCommand(0, 1);

        // A client-id intent stores the id under push_token in the bwt_share_preference file,
        // which the test reads here directly.
        assertEquals("cid-42", app.getSharedPreferences("bwt_share_preference", Context.MODE_PRIVATE).getString("push_token", null));
    }
}
