/*
 * Checks that CommBizManager fetches a page's module groups and reports them as a
 * ModuleGroupUpdateEvent on the default EventBus, which this test receives by registering itself
 * as a subscriber. Each load asks by page id and blocks until an event arrives. The last test
 * stops the gateway to show that a page loaded earlier is still posted from what was kept.
 */
package com.torderix.metro.basebiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;

import com.torderix.testing.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class CommBizManagerTest {

    /**
     * A blocking queue hands events from the subscriber to load in the order they were posted.
     */
    private final BlockingQueue<ModuleGroupUpdateEvent> events = new LinkedBlockingQueue<>();
    private Application app;
    private GatewayServer gateway;

    @Subscribe
    public void onModuleGroupUpdate(ModuleGroupUpdateEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = GatewayServer.start(app);
        // Registered before any load so no event is missed, and unregistered in tearDown so the
        // default bus does not keep the finished test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        gateway.stop();
    }

    private ModuleGroupUpdateEvent load(String pageId) throws InterruptedException {
        CommBizManager.getInstance().getModuleInfoByPageIdV3(app, pageId, true);
        Screens.await("groups of " + pageId, () -> !events.isEmpty());
        ModuleGroupUpdateEvent event = events.poll();
        // Each event names the page it answers, so this also rules out taking another page's
        // event.
        assertEquals(pageId, event.pageUrl);
        return event;
    }

    @Test
    public void postsThePageGroupsUnderBothNames() throws Exception {
        ModuleGroupUpdateEvent event = load("BWTHomePage");

        // The same six groups arrive both as moduleGroups and as moduleGroupInfos; group 1 is the
        // ride code group, of type 36.
        assertEquals(6, event.moduleGroups.size());
        assertEquals(36, event.moduleGroups.get(1).getItemType());
        assertEquals("乘车码", event.moduleGroups.get(1).getItemList().get(0).getItemName());
        assertEquals(6, event.moduleGroupInfos.size());
        assertEquals("msx://m.torderix.com/ridecode", event.moduleGroupInfos.get(1).getMenuItems().get(0).getRouteUrl());
    }

    @Test
    public void pageWithoutGroupsPostsEmptyList() throws Exception {
        ModuleGroupUpdateEvent event = load("BWTNoSuchPage");

        assertTrue(event.moduleGroups.isEmpty());
        assertTrue(event.moduleGroupInfos.isEmpty());
    }

    @Test
    public void unreachableGatewayPostsWhatWasLoadedBefore() throws Exception {
        load("BWTHomePage");
        // With the gateway stopped, the home page still yields its six groups and an unknown page
        // stays empty.
        gateway.stop();

        assertEquals(6, load("BWTHomePage").moduleGroups.size());
        assertTrue(load("BWTNoSuchPage").moduleGroups.isEmpty());
    }
}
