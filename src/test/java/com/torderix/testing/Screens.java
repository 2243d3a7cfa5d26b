package com.torderix.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.login.LoginStandInActivity;

/**
 * What a screen shows, read as a user reads it: the texts of its visible views, a view by its
 * text, the dialog on top, and what the router wrote; and signing in as a user does.
 */
public final class Screens {

    private Screens() {
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || (view.isAttachedToWindow() && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog now showing, or null. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static void clickInDialog(String text) {
        withText(showingDialog().getWindow().getDecorView(), text).performClick();
    }

    /**
     * Waits, as the phone's main thread runs on, until the condition holds: background work posts
     * its results and animations advance.
     */
    public static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        org.junit.Assert.assertTrue(what, condition.getAsBoolean());
    }

    /** Signs in on the sign-in page as a user would: types the phone number, taps 登录 and waits until the page closes. */
    public static void signIn(Activity login, String phone) throws InterruptedException {
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                ((EditText) form.getChildAt(i)).setText(phone);
            }
        }
        withText(form, "登录").performClick();
        await("signed in as " + phone, login::isFinishing);
    }

    /** Opens the sign-in page and signs in with the phone number; returns the page. */
    public static Activity signIn(String phone) throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginStandInActivity.class).setup().get();
        signIn(login, phone);
        return login;
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether the next activity the app started is the main tab screen. */
    public static boolean openedMainTab() {
        Intent next = nextStarted();
        return next != null && "com.torderix.metro.homebusiness.views.MainTabActivity".equals(next.getComponent().getClassName());
    }

    /** Everything the router logged, one line each. */
    public static String routerLog() {
        return log("Router");
    }

    /** Everything logged under the tag, one line each. */
    public static String log(String tag) {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }
}
