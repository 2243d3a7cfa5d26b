/*
 * Receives pass-through messages and client ids from the push SDK and turns each message into app
 * events and a system notification. onReceiveMessageData acknowledges the message, then parses its
 * JSON payload into a type, title, content, URL and optional custom info. It then takes the first
 * matching outcome in a fixed order: a router URL in the custom info, cache clearing for types 9
 * and 10, the bicycle-return page for type 6, the trade list for type 7, a routed URL for type
 * 103, an advertisement page, and finally the message list. The showNotification... helpers
 * resolve a target Intent through the Router and hand it to showNotification, which wraps it in a
 * PendingIntent and posts the notification.
 */
package com.torderix.metro.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.R;
import com.torderix.metro.base.BaseModule;
import com.torderix.metro.push.entity.CustomInfo;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class BwtIntentService extends GTIntentService {

    private static final String TAG = "GeTuiService";
    /**
     * log() writes to Logcat only while this flag is true.
     */
    private static boolean DEBUG;

    /**
     * 处理透传消息.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        log("receive message data...");

        // The feedback receipt is sent for every message before the payload is examined, including
        // messages whose payload is null or empty.
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        log("send feedback result : " + result);

        if (payload == null) {
            log("receive payload = null");
        } else {
            // Decoded with the platform default charset; an empty string is ignored just like a
            // null payload.
            String data = new String(payload);
            if (!TextUtils.isEmpty(data)) {
                log("receive payload = \n" + data);
                int msgType = 0;// 消息类型
                String title = ""; // 标题
                String content = ""; // 内容
                String url = "";

                // routerUrl and customInfo never both get set: when customInfo holds "router_url"
                // only the URL is kept and the object is never parsed, which also leaves forwarAd
                // false.
                CustomInfo customInfo = null;// 自定义内容
                String customInfoStr = null;// 自定义内容
                String routerUrl = null;
                boolean forwarAd = false;

                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("customInfo")) {
                        // This inner catch keeps a malformed customInfo from discarding type,
                        // title, content and url, which are read afterwards.
                        try {
                            customInfoStr = json.getString("customInfo");
                            if (!StringUtil.isEmpty(customInfoStr)) {
                                JSONObject customInfoJson = new JSONObject(customInfoStr);
                                if (customInfoJson.has("router_url")) {
                                    routerUrl = customInfoJson.getString("router_url");
                                } else {
                                    customInfo = new Gson().fromJson(customInfoStr, CustomInfo.class);
                                    if (customInfo != null) {
                                        forwarAd = customInfo.isForwarAd();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // These reads share the outer catch, so a failure on one leaves it and every
                    // later field at its default; e.g. a "type" of "abc" leaves msgType 0 and
                    // title, content and url empty.
                    if (json.has("type")) {
                        msgType = json.getInt("type");
                    }
                    if (json.has("title")) {
                        title = json.getString("title");
                    }
                    if (json.has("content")) {
                        content = json.getString("content");
                    }
                    if (json.has("url")) {
                        url = json.getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                log("msgType = " + msgType + ", title = " + title + ", content = " + content);

                // 兼容RouterUrl方式跳转
                if (!TextUtils.isEmpty(routerUrl)) {
                    // A router URL takes priority over every other rule: the message type is
                    // ignored and no EventBus event is posted.
                    showNotificationJumpByRouter(title, content, routerUrl);
                    return;
                }

                // The ad event is posted only while the app is in the foreground; the ad
                // notification further down may still be shown for the same message.
                if (customInfo != null && forwarAd) {
                    if (BaseModule.IS_ACTIVE) {
                        // 在前台，发event
                        EventBus.getDefault().post(new CommBizEvent("PushAdEvent", data));
                    }
                }
                // Types 9 and 10 only reset the cached entry and notify listeners; type 9 passes
                // the raw customInfo text and type 10 an empty string. Neither posts a PushEvent
                // or shows a notification.
                if (msgType == 9 || msgType == 10) {
                    // 清空本地缓存的邦小哒信息
                    SPUtil.put(context, "sp_file_bwtonticket", "info", "");
                    EventBus.getDefault().post(new CommBizEvent("BWTTorderixTicket", msgType == 9 ? customInfoStr : ""));
                    return;
                }

                // Every remaining type, including 6, 7 and 103, is announced as a PushEvent before
                // its notification target is chosen.
                EventBus.getDefault().post(new PushEvent(msgType, title, content));

                // Type 6 opens the bicycle return page. If that route or its class is missing, the
                // notification falls back to the message list, and BWTReturnBicyclePush is not
                // posted.
                if (msgType == 6) {
                    try {
                        RouteInfo bicycleRoute = Router.getInstance().buildWithUrl("msx://m.torderix.com/bicycle/return");
                        // A missing route class becomes an empty class name, so Class.forName
                        // throws ClassNotFoundException and the catch below handles it.
                        String activityClass= bicycleRoute.getRouteClass() == null ? "" : bicycleRoute.getRouteClass().activityClass;
                        Intent intent = new Intent(context, Class.forName(activityClass));
                        showNotification(title,content,intent);
                        EventBus.getDefault().post(new CommBizEvent("BWTReturnBicyclePush", ""));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        // Only ClassNotFoundException is caught here; the message-list fallback
                        // uses the same msgType 6 extras.
                        showNotificationJumpToMessageList(msgType,title,content);
                    }
                    return;
                } else if (msgType == 7) {
                    // Type 7 expects content to be a JSON object with an integer "type". Empty
                    // content, a missing type, inner type 10 or unparseable JSON all end without a
                    // notification.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    } else {
                        try {
                            JSONObject json = new JSONObject(content);
                            if (!json.has("type")) {
                                return;
                            }
                            int customMsgType = json.getInt("type");
                            if (json.has("tips")) {
                                // When present, "tips" replaces the notification text; otherwise
                                // the raw JSON content string is shown as the body.
                                content = json.getString("tips");
                            }
                            if (customMsgType == 10) {// 邦小哒交易
                                return;
                            }
                            // 普通交易明细
                            showNotificationJumpToTradeList(title,content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                } else if (msgType == 103) {
                    // If the URL is empty, cannot be routed or yields no Intent, type 103 falls
                    // through to the ad and message-list handling below.
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            Intent intent = Router.getInstance()
                                    .buildWithUrl(url)
                                    .parseIntent(context);
                            if (null != intent) {
                                showNotification(title,content,intent);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Ad messages always stop here, even when no notification is shown.
                if (customInfo != null && forwarAd) {
                    // 跳转到广告页 并且当前顶部不是广告页
                    if (!NotificationUtil.equalTopActivity(context)) {
                        showNotificationJumpToAd(msgType,title,content,customInfo,customInfoStr);
                    }
                    return;
                }

                // 统一跳转到消息列表
                showNotificationJumpToMessageList(msgType,title,content);
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d(TAG, "onReceiveClientId -> clientid = " + clientid);
        // The client id reported by the SDK is stored as the app's push token.
        SharePreference.getInstance().setPushToken(clientid);
    }

    /**
     * log 建议工程化, 暂时调试使用
     */
    private void log(String log) {
        if (DEBUG) {
            Log.d(TAG, log);
        }
    }

    /**
     * Online state, command results and SDK notification callbacks are received but not handled.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }


    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    private void showNotification(String title,String content,Intent intent){
        // Nothing is shown unless both title and content are non-empty, so a message with only a
        // title is dropped silently after its events were posted.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
            Context c = getApplicationContext();
            int icon = R.drawable.push_large_logo;
            int smallIcon = R.drawable.push_small_logo;
            // NEW_TASK is required to start an activity from a service context; SINGLE_TOP reuses
            // the target if it is already on top of its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A request code taken from the current time keeps each notification's PendingIntent
            // separate, so FLAG_UPDATE_CURRENT does not overwrite the extras of one still showing.
            PendingIntent contentIntent = PendingIntent.getActivity(c,(int) System.currentTimeMillis(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationUtil.createNotification(c,title, content, title,smallIcon ,icon, contentIntent);
        }
    }

    /**
     * Each showNotification... helper follows the same pattern: build the target Intent, notify if
     * it exists, otherwise only log.
     */
    private void showNotificationJumpToMessageList(int msgType,String title,String content) {
        Intent intent = queryMessageListPageIntent(msgType, title);
        if (null != intent) {
            showNotification(title, content, intent);
        } else {
            log("--------消息列表Intent无法构建，需要集成该功能---------");
        }
    }

    private void showNotificationJumpToAd(int msgType,String title,String content,CustomInfo customInfo,String customInfoStr) {
        Intent intent = inOrOutStationIntent(customInfo, content, customInfoStr);
        if (null != intent) {
            showNotification(title, content, intent);
        } else {
            log("--------消息列表Intent无法构建，需要集成该功能---------");
        }
    }

    private void showNotificationJumpByRouter(String title, String content, String routerUrl) {
        Intent intent = routerUrlIntent(routerUrl);
        if (null != intent) {
            showNotification(title, content, intent);
        } else {
            log("--------消息列表Intent无法构建，需要集成该功能---------");
        }
    }

    private void showNotificationJumpToTradeList(String title, String content) {
        Intent intent = queryTradeListPageIntent(title);
        if (null != intent) {
            showNotification(title, content, intent);
        } else {
            log("--------交易明细列表Intent无法构建，需要集成该功能---------");
        }
    }

    /**
     * 消息列表
     *
     * @param title 标题
     */
    private Intent queryMessageListPageIntent(int msgType, String title) {
        // Extras are passed as strings, so msgType 3 arrives as "3" and a null title as "null".
        Intent intent = generateIntent(Router.getInstance().buildWithUrl("BWTMessageTypePage"));
        if (intent != null) {
            intent.putExtra("msgtype", "" + msgType);
            intent.putExtra("titlestr", "" + title);
        }
        return intent;
    }

    private Intent routerUrlIntent(String routerUrl) {
        return generateIntent(Router.getInstance().buildWithUrl(routerUrl));
    }

    /**
     * Returns null when the route has no class, the class name is empty or the class cannot be
     * loaded. Route parameters with an empty key or value are left out of the extras.
     */
    private Intent generateIntent(RouteInfo routeInfo) {
        if (routeInfo.getRouteClass() != null) {
            String transtionActivity = routeInfo.getRouteClass().activityClass;
            if (TextUtils.isEmpty(transtionActivity))
                return null;

            try {
                Intent intent = new Intent(getApplicationContext(), Class.forName(transtionActivity));
                Map<String, String> bundleMap = routeInfo.getBundleMaps();
                Set<Map.Entry<String, String>> set = bundleMap.entrySet();
                for (Map.Entry<String, String> parameter : set) {
                    if (parameter != null && !TextUtils.isEmpty(parameter.getKey()) && !TextUtils.isEmpty(parameter.getValue()))
                        intent.putExtra(parameter.getKey(), parameter.getValue());
                }
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 进出站 广告
     *
     * @param customInfo    自定义
     */
    private Intent inOrOutStationIntent(CustomInfo customInfo, String msgContent, String customInfoStr) {
        if (customInfo == null)
            return null;

        // Cities "3502" and "3501" always use the old format, whatever the global setting says.
        boolean newDataFormat = PushConstants.isNewDataFormat();
        String cityId = customInfo.getCityId();
        if ("3502".equals(cityId) || "3501".equals(cityId)) {
            newDataFormat = false;
        }
        RouteInfo routeInfo;
        if (newDataFormat) {
            // An inOut of 0 picks the in-station route; any other value picks the out-station
            // route.
            if (customInfo.getInOut() == 0) {// 0进站  1出站
                routeInfo = Router.getInstance().buildWithName("BWTInStationADPushNew");
            } else {
                routeInfo = Router.getInstance().buildWithName("BWTOutStationADPushNew");
            }
        } else {
            if (customInfo.getInOut() == 0) {// 0进站  1出站
                routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
            } else {
                routeInfo = Router.getInstance().buildWithName("BWTOutStationADPush");
            }
        }
        // These are the same class checks as in generateIntent, but route parameters are not
        // copied; the page is chosen only by the "url" extra.
        if (routeInfo.getRouteClass() != null) {
            String transtionActivity = routeInfo.getRouteClass().activityClass;
            if (TextUtils.isEmpty(transtionActivity))
                return null;

            try {
                if (newDataFormat) {
                    // The new format sends the whole customInfo JSON, extended with content and
                    // application_type, as a single URL-encoded info parameter; with no customInfo
                    // text that parameter is empty.
                    String extraInfo = "";
                    if (!StringUtil.isEmpty(customInfoStr)) {
                        JSONObject jsonObject = new JSONObject(customInfoStr);
                        jsonObject.put("content", msgContent);
                        jsonObject.put("application_type", PushConstants.getApplicationType());
                        extraInfo = jsonObject.toString();
                    }
                    String routerUrl = routeInfo.getUri().toString();
                    String reqUrl = routerUrl.substring(routerUrl.indexOf("=") + 1, routerUrl.length());
                    String recNdUrl = URLDecoder.decode(reqUrl) + "?info=" + URLEncoder.encode(extraInfo);
                    Intent intent = new Intent(getApplicationContext(), Class.forName(transtionActivity));
                    intent.putExtra("url", recNdUrl);
                    return intent;
                } else {
                    String routerUrl = routeInfo.getUri().toString();
                    String reqUrl = routerUrl.substring(routerUrl.indexOf("=") + 1, routerUrl.length());
                    // The old format appends content, in_out, trip_no, station_id, station_no,
                    // city_id and application_type as separate query parameters.
                    String recNdUrl = URLDecoder.decode(reqUrl) + "?content=" + msgContent + "&in_out=" + customInfo.getInOut() + "&trip_no=" + customInfo.getTripNo()
                            + "&station_id=" + customInfo.getStationId() + "&station_no=" + customInfo.getStationNo() + "&city_id=" + customInfo.getCityId() + "&application_type=" + PushConstants.getApplicationType();

                    Intent intent = new Intent(getApplicationContext(), Class.forName(transtionActivity));
                    intent.putExtra("url", recNdUrl);
                    return intent;
                }
            } catch (Exception e) {
                // Any failure, including customInfo text that is not valid JSON, makes this return
                // null, and the caller then only logs.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 交易明细列表
     * @param title 标题
     */
    private Intent queryTradeListPageIntent(String title) {
        // Trade details open the web-view route with the fixed trip URL and the title passed
        // through unchanged; a missing or unloadable route class gives null.
        RouteInfo routeInfo = Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui");
        if (routeInfo.getRouteClass() != null) {
            String transtionActivity = routeInfo.getRouteClass().activityClass;
            if (TextUtils.isEmpty(transtionActivity))
                return null;

            try {
                Intent intent = new Intent(getApplicationContext(), Class.forName(transtionActivity));
                intent.putExtra("title", title);
                intent.putExtra("url", RouteConsts.URL_MY_TRIP);
                return intent;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
