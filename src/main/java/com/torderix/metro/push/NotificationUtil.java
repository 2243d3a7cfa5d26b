/*
 * Posts push notifications on one channel and checks whether an in- or out-station ad page is on
 * top. equalTopActivity compares the top task's activity class with the classes the router
 * resolves for the ad routes. createNotification creates the channel on Android 8.0 and later,
 * then posts each notification under the next id from a shared counter.
 */
package com.torderix.metro.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torderix.R;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteClass;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送通知栏消息。
 */
public class NotificationUtil {

    /**
     * All notifications posted here use this one channel id.
     */
    private static final String CHANNEL_ID = "bwt_push";
    /** 进出站广告页的路由 */
    private static final String[] AD_ROUTES = {"BWTInStationADPushNew", "BWTOutStationADPushNew",
            "BWTInStationADPush", "BWTOutStationADPush"};
    /** 每条通知一个 id，互不覆盖 */
    private static final AtomicInteger sNotifyId = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    /**
     * 当前最上层的页面是否已是进出站广告页。
     */
    public static boolean equalTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the frontmost task. The call is deprecated from Android 5.0, where it may
        // return only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        for (String name : AD_ROUTES) {
            // Each route name is resolved through the router on every call. A route that resolves
            // to no class is skipped.
            RouteClass routeClass = Router.getInstance().buildWithName(name).getRouteClass();
            if (routeClass != null && top.getClassName().equals(routeClass.activityClass)) {
                return true;
            }
        }
        return false;
    }

    public static void createNotification(Context context, String title, String content, String ticker,
                                          int smallIcon, int largeIcon, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0 (API 26). Creating an existing channel id again
            // changes at most its name and description, so this runs on every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // largeIcon is a drawable resource id that is decoded to a bitmap on each call.
        // decodeResource returns null for resources that are not bitmaps. setAutoCancel removes
        // the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentIntent(intent)
                .setAutoCancel(true);
        manager.notify(sNotifyId.incrementAndGet(), builder.build());
    }
}
