/*
 * Robolectric tests of how ApiErrorConsumer sorts errors. The test subscribes itself to the
 * default EventBus to capture sign-out events, and a subclass records what reaches handleError.
 * Code 0005 signs the user out, posts two events and opens login only from the dialog; an unknown
 * code goes to handleError untoasted; an ApiException without a code toasts its message; anything
 * else toasts a fixed unknown-error text.
 */
package com.torderix.business.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiErrorConsumerTest {

    /** What the page was asked to show. */
    static class ScreenRecord implements BaseView {
        final List<String> toasts = new ArrayList<>();
        /**
         * Only the last alert dialog's callback is kept, which the expiry test clicks to continue.
         */
        OnAlertDialogCallback dialog;

        @Override
        public void toastMessage(String message) {
            toasts.add(message);
        }

        @Override
        public void showAlertDialog(String title, String message, String[] buttons, OnAlertDialogCallback callback) {
            dialog = callback;
        }

        @Override
        public void showLoadingDialog(String title, String message) {
        }

        @Override
        public void dismissLoadingDialog() {
        }
    }

    private final List<Object> events = new ArrayList<>();
    private final ScreenRecord screen = new ScreenRecord();
    private Throwable handled;
    /**
     * A Boolean rather than boolean, so null shows handleError never ran.
     */
    private Boolean handledToast;
    private Application app;
    private ApiErrorConsumer<Throwable> consumer;

    @Subscribe
    public void onEvent(UserInfoRefreshEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(TokenOverdueEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering the test makes both @Subscribe methods collect events in posting order;
        // tearDown unregisters so later tests start clean.
        EventBus.getDefault().register(this);
        // Overrides only handleError, so every other step runs the real consumer logic.
        consumer = new ApiErrorConsumer<Throwable>(app, screen) {
            @Override
            protected void handleError(Throwable e, boolean isToast) {
                handled = e;
                handledToast = isToast;
            }
        };
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void expiredTokenSignsOutAndOpensLogin() throws Exception {
        BwtUserInfo user = new BwtUserInfo();
        user.setToken("t1");
        UserManager.getInstance(app).updateOrSaveUserInfo(user);

        consumer.accept(new ApiException("0005", "登录已过期"));

        assertFalse(UserManager.getInstance(app).isLogin());
        // Exactly two events, refresh first and token overdue second.
        assertEquals(2, events.size());
        assertTrue(events.get(0) instanceof UserInfoRefreshEvent);
        assertTrue(events.get(1) instanceof TokenOverdueEvent);
        assertNull("login opens only after the dialog", shadowOf(app).getNextStartedActivity());
        // Clicking the first dialog button, index 0, is what opens the login page.
        screen.dialog.onClick(app, 0);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("standin.login.LoginStandInActivity", login.getComponent().getClassName());
        // handleError still runs afterwards, flagged as already toasted.
        assertEquals(Boolean.TRUE, handledToast);
    }

    @Test
    public void unknownCodeIsLeftToHandleError() throws Exception {
        ApiException error = new ApiException("1234", "余额不足");

        consumer.accept(error);

        // The same exception object reaches handleError with isToast false, and nothing is
        // toasted.
        assertSame(error, handled);
        assertEquals(Boolean.FALSE, handledToast);
        assertTrue(screen.toasts.isEmpty());
    }

    @Test
    public void apiErrorWithoutCodeToastsItsMessage() throws Exception {
        // The single-argument constructor makes an ApiException with no code, whose message is
        // toasted as is.
        consumer.accept(new ApiException("网络请求失败，请稍后重试"));

        assertEquals("[网络请求失败，请稍后重试]", screen.toasts.toString());
        assertEquals(Boolean.TRUE, handledToast);
    }

    @Test
    public void otherErrorToastsUnknownError() throws Exception {
        // The exception's own message is not shown; the fixed unknown-error text is.
        consumer.accept(new IllegalStateException("boom"));

        assertEquals("[未知错误]", screen.toasts.toString());
        assertEquals(Boolean.TRUE, handledToast);
    }
}
