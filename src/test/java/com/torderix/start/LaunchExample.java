package com.torderix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.gateway.GatewayServer;

/**
 * The start: does the host's part. It starts the gateway stand-in and points the app at it, signs
 * in on the login page first when -Dstart.phone gives a phone number, then taps the launcher icon
 * (or opens the route -Dstart.route names, as a link from outside would) and follows every screen
 * the app opens, printing each screen's class and texts and saving a PNG
 * of it under target/screens.
 * Where a screen waits for the user it taps as a first-time user would: "同意" on the privacy
 * dialog, "跳过" on the intro, and on the face page opening face payment: its button, "确定", the
 * agreement's box and "下一步". A page started for a result hands it back to the page that asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    private static final String[] USER_TAPS = {"同意", "跳过", "开通刷脸乘车", "确定", "我已阅读并同意", "下一步"};

    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        GatewayServer gateway = GatewayServer.start(RuntimeEnvironment.getApplication());
        System.out.println("== gateway stand-in at " + gateway.url() + " ==");
        String phone = System.getProperty("start.phone", "");
        if (!phone.isEmpty()) {
            signIn(phone);
        }
        IntentForResult next = new IntentForResult(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.torderix.metro.lanuch.LanuchActivity"), -1);
        String route = System.getProperty("start.route", "");
        if (!route.isEmpty()) {
            BwtAutoModuleRegister.getInstance().rearInitModules(RuntimeEnvironment.getApplication());
            Router.getInstance().buildWithUrl(route).navigation(RuntimeEnvironment.getApplication());
            next = started();
        }
        // The pages opened, newest first, and how each was started.
        Deque<Activity> pages = new ArrayDeque<>();
        Map<Activity, IntentForResult> startedAs = new HashMap<>();
        while (next != null) {
            Activity activity = open(next.intent);
            pages.push(activity);
            startedAs.put(activity, next);
            next = nextAfterUser(activity);
            // A finished page started for a result hands it back to the page below, which goes on.
            while (next == null && activity.isFinishing() && startedAs.get(activity).requestCode != -1 && pages.size() > 1) {
                pages.pop();
                Activity caller = pages.peek();
                shadowOf(caller).receiveResult(startedAs.get(activity).intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                settle();
                show(caller.getClass().getSimpleName(), caller.getWindow().getDecorView());
                activity = caller;
                next = nextAfterUser(activity);
            }
        }
        System.out.println("== router ==");
        System.out.print(Screens.routerLog());
        gateway.stop();
    }

    private void signIn(String phone) throws Exception {
        Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(RuntimeEnvironment.getApplication());
        Activity login = open(started().intent);
        System.out.println("-- type " + phone + ", tap \"登录\"");
        Screens.signIn(login, phone);
        BwtUserInfo user = UserManager.getInstance(login).getUserInfo();
        System.out.println("   signed in as " + user.getUserId() + ", real-name " + user.isRealNameAuth()
                + ", ride code opened " + user.isRideCodeOpen());
    }

    /** The next page the app started, or null. */
    private static IntentForResult started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
    }

    /** The next page started, once the user has tapped where the page waits for them. */
    private IntentForResult nextAfterUser(Activity activity) throws Exception {
        IntentForResult next = started();
        if (next == null && !activity.isFinishing()) {
            tapAsUser(activity);
            next = started();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private void tapAsUser(Activity activity) throws Exception {
        Dialog shown = null;
        for (String text : USER_TAPS) {
            Dialog dialog = Screens.showingDialog();
            View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            if (dialog != null && dialog != shown) {
                shown = dialog;
                show(activity.getClass().getSimpleName() + " dialog", root);
            }
            View button = Screens.withText(root, text);
            if (button != null) {
                System.out.println("-- tap \"" + text + "\"");
                button.performClick();
                settle();
            }
        }
    }

    /** Gives background work (image loading) time to post its results to the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private void show(String name, View root) throws IOException {
        System.out.println("== " + name + " ==");
        for (String text : Screens.texts(root)) {
            System.out.println("   " + text);
        }
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        if (root.getMeasuredHeight() == 0) { // a page of an empty web view: the whole screen
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        }
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the images' fade-in; the second shows them faded in.
        root.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png.getPath() + ")");
    }
}
