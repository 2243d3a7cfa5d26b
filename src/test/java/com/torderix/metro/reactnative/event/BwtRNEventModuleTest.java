/*
 * Checks the bridge between the default EventBus and React Native's JS side: native events posted
 * on the bus must reach JS as named device events, and calls from JS must post events back onto
 * the bus. setUp builds the module through its package with a ReactApplicationContext whose
 * RCTDeviceEventEmitter is a dynamic proxy that records each emit into js. It also registers the
 * test itself, so the three @Subscribe methods collect what the module posts. The module emits
 * only between initialize and invalidate, as the first test shows, and tearDown invalidates it
 * after unregistering the test.
 */
package com.torderix.metro.reactnative.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BwtRNEventModuleTest {

    /** What the JS side received: "name=content" per event. */
    private final List<String> js = new ArrayList<>();
    /**
     * Every event of the three subscribed types, in posting order; the second test indexes into it
     * by position, so any other post of these types during a test would shift the indexes.
     */
    private final List<Object> posted = new ArrayList<>();
    private BwtRNEventModule module;

    @Subscribe
    public void onSite(SiteSelectedEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onPassword(PaymentPasswordEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onBiz(CommBizEvent event) {
        posted.add(event);
    }

    /** The React Native host's part: a context whose JS side is this test, and the package's modules. */
    @Before
    public void setUp() {
        // The proxy stands in for every emitter method and treats args[0] as the event name and
        // args[1] as the payload, so an emit with a null payload is recorded as "name=null"; it
        // returns null for any call.
        Object emitter = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DeviceEventManagerModule.RCTDeviceEventEmitter.class}, (proxy, m, args) -> {
                    js.add(args[0] + "=" + args[1]);
                    return null;
                });
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                // Fails the test if the module asks the context for any JS module other than the
                // device event emitter.
                assertEquals(DeviceEventManagerModule.RCTDeviceEventEmitter.class, jsInterface);
                return (T) emitter;
            }
        };
        List<NativeModule> modules = new BwtRNEventPackage().createNativeModules(context);
        // Assumes the package lists the event module first; if it does not, the cast throws and
        // every test fails in setUp.
        module = (BwtRNEventModule) modules.get(0);
        module.initialize();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        module.invalidate();
    }

    @Test
    public void nativeEventsAreEmittedToJs() {
        EventBus.getDefault().post(new UserInfoRefreshEvent());
        EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess", ""));
        EventBus.getDefault().post(new CommBizEvent("unBindCard", ""));
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshToken", ""));

        // Four posts but only three emits, so BWTRefreshToken is not forwarded to JS. Every
        // payload is null although each CommBizEvent carried "", and BWTPaySuccess is emitted as
        // the recharge-completed name.
        assertEquals(List.of("kNativeUserinfoEvent=null", "kNativeRechargeCompletedEvent=null", "kNativeBankCardEvent=null"), js);

        // After invalidate, a post leaves js at three entries. initialize is called again so that
        // tearDown's invalidate acts on a live module.
        module.invalidate();
        EventBus.getDefault().post(new UserInfoRefreshEvent());
        assertEquals(3, js.size());
        module.initialize();
    }

    @Test
    public void sendNativeEventPostsTheNamedClassOrACommBizEvent() {
        // The third argument names the event class to build. With null, or with a class that does
        // not load, the module falls back to a CommBizEvent that holds the given name as key and
        // the given content.
        module.sendNativeEvent("site", "{\"stationId\":\"0101\"}", SiteSelectedEvent.class.getName());
        module.sendNativeEvent("password", "", PaymentPasswordEvent.class.getName());
        module.sendNativeEvent("BWTPaySuccess", "12.00", null);
        module.sendNativeEvent("unknown", "x", "com.torderix.NoSuchEvent");

        // Only the site event carries its JSON through to JS. The password event is emitted with
        // null, the unknown key is posted but never emitted, and BWTPaySuccess sent from JS emits
        // the same recharge name that the native post does.
        assertEquals("{\"stationId\":\"0101\"}", ((SiteSelectedEvent) posted.get(0)).getContent());
        assertTrue(posted.get(1) instanceof PaymentPasswordEvent);
        assertEquals("BWTPaySuccess", ((CommBizEvent) posted.get(2)).key);
        assertEquals("12.00", ((CommBizEvent) posted.get(2)).content);
        assertEquals("unknown", ((CommBizEvent) posted.get(3)).key);
        assertEquals(List.of("kNativeSiteSelectedEvent={\"stationId\":\"0101\"}",
                "kNativePaymentPasswordCompletedEvent=null", "kNativeRechargeCompletedEvent=null"), js);
    }
}
