/*
 * Signs a user in through the login screen against a local GatewayServer. It checks what
 * UserManager keeps, that one LoginSuccEvent is posted, and that the token goes out as a request
 * header until logout. The test registers itself on the default EventBus in setUp and unregisters
 * in tearDown, so loginEvents counts only this test's sign-in.
 */
package com.torderix.metro.sharedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.torderix.metro.basebiz.api.CommBizApi;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    /**
     * Sends one request through CommBizApi, blocking until its first result. It then returns the
     * last request the gateway recorded, whose headers show what the app attaches at that moment.
     */
    private RecordedRequest nextRequest() {
        CommBizApi.getModuleInfoByPageIdV3("BWTHomePage").blockingFirst();
        List<RecordedRequest> requests = gateway.requests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void signInSavesTheGatewaysAccountAndLogoutClearsIt() throws Exception {
        Activity login = Screens.signIn("13800000002");

        UserManager users = UserManager.getInstance(app);
        assertTrue(users.isLogin());
        assertEquals("13800000002", users.getUserInfo().getMobile());
        assertEquals("u13800000002", users.getUserInfo().getUserId());
        // The gateway account for this number is real-name verified but has no ride code opened.
        assertTrue(users.getUserInfo().isRealNameAuth());
        assertFalse(users.getUserInfo().isRideCodeOpen());
        assertEquals(1, loginEvents);
        assertTrue(login.isFinishing());
        // The saved token goes out unchanged as the "token" header.
        assertEquals(users.getUserInfo().getToken(), nextRequest().getHeader("token"));

        users.logout();

        assertFalse(users.isLogin());
        // After logout the same request carries no token header at all.
        assertNull(nextRequest().getHeader("token"));
    }
}
