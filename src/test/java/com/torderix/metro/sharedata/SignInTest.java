package com.torderix.metro.sharedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.torderix.metro.basebiz.api.CommBizApi;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Application app;
    private GatewayServer gateway;
    private int loginEvents;

    @Subscribe
    public void onLogin(LoginSuccEvent event) {
        loginEvents++;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = GatewayServer.start(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        gateway.stop();
    }

    private RecordedRequest nextRequest() {
        CommBizApi.getModuleInfoByPageIdV3("BWTHomePage").blockingFirst();
        List<RecordedRequest> requests = gateway.requests();
        return requests.get(requests.size() - 1);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void signInSendsTheTokenAndLogoutClearsIt() throws Exception {
        Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(page, intent).setup().get();
        EditText phone = findEditText(login);
        phone.setText("13800001234");
        Screens.withText(login.getWindow().getDecorView(), "登录").performClick();

        UserManager users = UserManager.getInstance(app);
        assertTrue(users.isLogin());
        assertEquals("13800001234", users.getUserInfo().getMobile());
        assertEquals(1, loginEvents);
        assertTrue(login.isFinishing());
        assertEquals(users.getUserInfo().getToken(), nextRequest().getHeader("token"));

        users.logout();

        assertFalse(users.isLogin());
        assertNull(nextRequest().getHeader("token"));
    }

    private static EditText findEditText(Activity activity) {
        android.view.ViewGroup root = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        android.view.ViewGroup form = (android.view.ViewGroup) root.getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                return (EditText) form.getChildAt(i);
            }
        }
        throw new AssertionError("no phone field");
    }
}
