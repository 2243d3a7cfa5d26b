/*
 * Bridges app-wide EventBus events to React Native JavaScript and back. After initialize registers
 * the module, each subscribed bus event becomes a named device event emitted through sendEvent.
 * That event carries no payload, except site selection, which carries a content string. In the
 * other direction, sendNativeEvent lets JavaScript post an object onto the same bus, so this
 * module also receives what it posts.
 */
package com.torderix.metro.reactnative.event;

import android.text.TextUtils;

import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BwtRNEventModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "BWTRNEventModule";

    public static final String PAYMENT_PASSWORD_COMPLETED_EVENT = "kNativePaymentPasswordCompletedEvent";

    public static final String RECHARGE_COMPLETED_EVENT = "kNativeRechargeCompletedEvent";

    public static final String BANKCARD_EVENT = "kNativeBankCardEvent";

    public static final String USER_REFRESH_EVENT = "kNativeUserinfoEvent";

    public static final String DID_FOCUS_EVENT = "nativeDidFocus";

    public static final String DID_BLUR_EVENT = "nativeDidBlur";

    public static final String SITE_SELECTED_EVENT = "kNativeSiteSelectedEvent";

    public BwtRNEventModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public void initialize() {
        // Registration must happen before any bus post can reach the handlers below. The bus keeps
        // a reference to this instance until invalidate runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void invalidate() {
        // Unregistering on teardown stops events from being emitted through a context that is no
        // longer in use.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    @Subscribe
    public void onUserInfoChange(UserInfoRefreshEvent event) {
        sendEvent(USER_REFRESH_EVENT, null);
    }

    @Subscribe
    public void onPaySuccess(CommBizEvent event) {
        // Only these three keys produce a JS event; any other CommBizEvent key is ignored here.
        if (TextUtils.equals("BWTPaySuccess", event.key)) {
            sendEvent(RECHARGE_COMPLETED_EVENT, null);
        } else if (TextUtils.equals("unBindCard",event.key) || TextUtils.equals("BWTBindCard",event.key)){
            sendEvent(BANKCARD_EVENT, null);
        }
    }

    @Subscribe
    public void onPaymentPasswordSuccess(PaymentPasswordEvent event) {
        sendEvent(PAYMENT_PASSWORD_COMPLETED_EVENT, null);
    }

    @Subscribe
    public void onSiteSelectedEvent(SiteSelectedEvent event){
        sendEvent(SITE_SELECTED_EVENT,event.getContent());
    }

    /**
     * JavaScript listens by event name, and the content string is passed as-is, null for most
     * events.
     */
    public void sendEvent(String eventName, String eventContent) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, eventContent);
    }

    @ReactMethod
    public void sendNativeEvent(String key, String content, String event) {
        // Instantiate the named event class if given, otherwise fall back to a generic CommBizEvent
        Object sdkEvent = null;
        // If a class name is given and content is empty, the no-arg constructor is used. With
        // content, a public constructor taking one String is required. Any reflection failure is
        // printed and leaves sdkEvent null.
        if (!TextUtils.isEmpty(event)) {
            try {
                Class<?> eventClass = Class.forName(event);
                if (TextUtils.isEmpty(content)) {
                    sdkEvent = eventClass.newInstance();
                } else {
                    sdkEvent = eventClass.getConstructor(String.class).newInstance(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: a call with key BWTPaySuccess and no class name posts a CommBizEvent.
        // onPaySuccess above receives it and emits the recharge-completed JS event.
        if (sdkEvent == null) {
            sdkEvent = new CommBizEvent(key, content);
        }
        EventBus.getDefault().post(sdkEvent);
    }
}
