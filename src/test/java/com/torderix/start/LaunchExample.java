package com.torderix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torderix.metro.sharedata.UserManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.gateway.GatewayServer;

/**
 * The start: does the host's part. It starts the gateway stand-in and points the app at it, signs
 * in on the login page first when -Dstart.phone gives a phone number, then taps the launcher icon
 * (or opens the route -Dstart.route names, as a link from outside would) and follows every screen
 * the app opens, printing each screen's class and texts and saving a PNG
 * of it under target/screens.
 * Where a screen waits for the user it taps as a first-time user would: "同意" on the privacy
 * dialog, "跳过" on the intro.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    private static final String[] USER_TAPS = {"同意", "跳过"};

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
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.torderix.metro.lanuch.LanuchActivity");
        String route = System.getProperty("start.route", "");
        if (!route.isEmpty()) {
            BwtAutoModuleRegister.getInstance().rearInitModules(RuntimeEnvironment.getApplication());
            Router.getInstance().buildWithUrl(route).navigation(RuntimeEnvironment.getApplication());
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        while (intent != null) {
            Activity activity = open(intent);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null && !activity.isFinishing()) {
                tapAsUser(activity);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        System.out.println("== router ==");
        System.out.print(Screens.routerLog());
        gateway.stop();
    }

    private void signIn(String phone) throws Exception {
        Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(RuntimeEnvironment.getApplication());
        Activity login = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                ((EditText) form.getChildAt(i)).setText(phone);
            }
        }
        System.out.println("-- type " + phone + ", tap \"登录\"");
        Screens.withText(form, "登录").performClick();
        System.out.println("   signed in: " + UserManager.getInstance(login).isLogin());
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
