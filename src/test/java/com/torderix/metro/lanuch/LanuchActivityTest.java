/*
 * Covers LanuchActivity's start paths. These are the privacy dialog and intro on a first run, the
 * main tab on later runs, dynamic shortcuts, deep links handed to the main tab, the real-name
 * scheme and the domain-switch scheme. An access id placed in the module config before launch and
 * read back through RobotModule tells whether the modules were initialised. Some tests replace the
 * application or clear HomeBusinessManager fields by reflection, so the home module starts as it
 * would in a new process.
 */
package com.torderix.metro.lanuch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.webkit.WebView;

import com.m7.imkfsdk.RobotModule;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.homebusiness.HomeBusinessManager;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.homebusiness.views.MainTabActivity;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.lanuch.intro.IntroActivity;
import com.torderix.metro.ridecodebysdk.business.views.RideCodeActivity;
import com.torderix.metro.ridecodebysdk.business.views.fragment.RideCodeFragment;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.testing.Screens;
import com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class LanuchActivityTest {

    /**
     * Shared by every test, so each launch wraps it in a new Intent and none changes this one.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Returns the launcher after setup(), by which point it has shown its dialog or started the
     * next activity.
     */
    private LanuchActivity launch(Intent intent) {
        return Robolectric.buildActivity(LanuchActivity.class, intent).setup().get();
    }

    /** A unique access id in the config, so that reading it back proves the modules were initialised now. */
    private String markModuleConfig() {
        String accessId = "robot-" + System.nanoTime();
        BwtAutoModuleRegister.getInstance().getConfig().put("appInfo/7moorAccessId", accessId);
        return accessId;
    }

    @Test
    public void firstStartAgreeInitialisesModulesAndOpensIntro() {
        Application app = RuntimeEnvironment.getApplication();
        String accessId = markModuleConfig();
        LanuchActivity activity = launch(new Intent(LAUNCHER));

        assertNotNull("privacy dialog", Screens.showingDialog());
        // Nothing is started while the dialog is open.
        assertNull(shadowOf(app).getNextStartedActivity());
        Screens.clickInDialog("同意");

        assertTrue(SPUtil.getBoolean(app, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, false));
        assertEquals(accessId, RobotModule.getAccessId());
        // After agreeing on a first start, the intro page comes next and the launcher finishes.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static String resolve(Intent intent) {
        // Resolves the intent through the package manager, giving the class of the activity it
        // would open.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private static boolean showsRideCodeTab(ActivityController<MainTabActivity> main) {
        androidx.fragment.app.Fragment shown = main.get().getSupportFragmentManager().findFragmentById(R.id.main_tab_content);
        // The ride code tab counts only if its fragment holds the content area and is not hidden.
        return shown instanceof RideCodeFragment && !shown.isHidden();
    }

    @Test
    public void firstStartSetsShortcutsThatOpenTheirPages() throws Exception {
        GatewayServer gateway = GatewayServer.start(RuntimeEnvironment.getApplication());
        launch(new Intent(LAUNCHER));
        Screens.clickInDialog("同意");
        Map<String, Intent> shortcuts = new TreeMap<>();
        // Dynamic shortcuts are set once the user agrees; a TreeMap sorts their ids so the check
        // below does not depend on the order they were added.
        for (ShortcutInfo shortcut : RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.put(shortcut.getId(), shortcut.getIntent());
        }
        assertEquals("[msx_ridecode, msx_ridecode_fragment, msx_trip]", shortcuts.keySet().toString());

        assertEquals(RideCodeActivity.class.getName(), resolve(shortcuts.get("msx_ridecode")));

        Intent rideCodeTab = shortcuts.get("msx_ridecode_fragment");
        assertEquals(MainTabActivity.class.getName(), resolve(rideCodeTab));
        // The ride code shortcut opens the main tab on the ride code page when it creates the
        // activity.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, rideCodeTab).setup();
        assertTrue(showsRideCodeTab(main));
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        assertFalse(showsRideCodeTab(main));
        // A plain start shows another tab, but the same shortcut delivered through newIntent
        // switches the running main tab to ride code.
        main.newIntent(rideCodeTab);
        assertTrue(showsRideCodeTab(main));
        main.pause().stop().destroy();

        Intent trip = shortcuts.get("msx_trip");
        assertEquals(BwtYXHybirdActivity.class.getName(), resolve(trip));
        BwtYXHybirdActivity web = Robolectric.buildActivity(BwtYXHybirdActivity.class, trip).setup().get();
        // The trip shortcut opens the hybrid activity, whose web view loads the trip page.
        assertEquals("https://m.torderix.com/mytrip", shadowOf((WebView) web.getFragment().getView()).getLastLoadedUrl());
        gateway.stop();
    }

    @Test
    public void firstStartDisagreeExits() {
        String accessId = markModuleConfig();
        LanuchActivity activity = launch(new Intent(LAUNCHER));
        // Disagreeing finishes the launcher without initialising the modules or starting anything.
        Screens.clickInDialog("不同意");

        assertTrue(activity.isFinishing());
        assertFalse(accessId.equals(RobotModule.getAccessId()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsPrivacyAndIntroAndOpensMainTab() {
        Application app = RuntimeEnvironment.getApplication();
        // A returning user: the agreement is stored, the intro has been seen for the current
        // version, and this is not a first install.
        SPUtil.put(app, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, true);
        SpUtil.saveHasGoToIntro(app, CommonUtil.getVersion(app));
        SharePreference.getInstance().setFirstInstallStatus(false);
        String accessId = markModuleConfig();

        LanuchActivity activity = launch(new Intent(LAUNCHER));

        // No dialog appears, the modules are initialised from the config, and the main tab opens
        // as the launcher finishes.
        assertNull(Screens.showingDialog());
        assertEquals(accessId, RobotModule.getAccessId());
        assertTrue(activity.isFinishing());
        assertTrue(Screens.openedMainTab());
    }

    @Test
    public void newVersionShowsIntroAgain() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.put(app, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, true);
        // The intro was seen for 0.9.0, a version other than the installed one, so it is shown
        // again even though the agreement is stored.
        SpUtil.saveHasGoToIntro(app, "0.9.0");
        SharePreference.getInstance().setFirstInstallStatus(false);

        launch(new Intent(LAUNCHER));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void whitelistedDeepLinkOpensHomePageWithUrl() {
        String link = "msx://m.torderix.com/hybird?url=https%3A%2F%2Fm.torderix.com%2Fact";
        LanuchActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("msx://", "msxwhgj://"))));

        assertTrue(activity.isFinishing());
        // A whitelisted link skips the privacy dialog and finishes the launcher at once.
        assertNull(Screens.showingDialog());
        Intent home = Screens.nextStarted();
        assertEquals("com.torderix.metro.homebusiness.views.MainTabActivity", home.getComponent().getClassName());
        assertEquals(link, home.getStringExtra("url"));
    }

    @Test
    public void realNameSchemeOpensHomePageWithRealNameUrl() {
        LanuchActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("msxauthcncomthitwxmetro://auth?code=1")));

        assertTrue(activity.isFinishing());
        assertEquals("msx://m.torderix.com/authid/4e", Screens.nextStarted().getStringExtra("url"));
    }

    /** A new process of a user who agreed on an earlier run: the agreement is stored before the app starts. */
    public static class AgreedEarlierApplication extends BaseApplication {
        @Override
        public void onCreate() {
            // Runs before super.onCreate, so the application initialises with the module's fields
            // cleared and the agreement already stored.
            forgetHomeModule();
            SPUtil.put(this, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, true);
            super.onCreate();
        }
    }

    /** The home module as a new process has it before its init: tests share one process. */
    static void forgetHomeModule() {
        try {
            // Sets both fields to null on the shared HomeBusinessManager instance.
            for (String name : new String[]{"mContext", "mTabConfigMap"}) {
                java.lang.reflect.Field field = HomeBusinessManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(HomeBusinessManager.getInstance(), null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the calling test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    private MainTabActivity openMainTabFrom(Intent link) {
        launch(link);
        // The main tab is built from the intent the launcher started, so the link's effect is
        // checked on that activity.
        return Robolectric.buildActivity(MainTabActivity.class, Screens.nextStarted()).setup().get();
    }

    private static int tabCount(MainTabActivity main) {
        // The number of cells in the bottom tab bar; 0 means the tabs have not been built.
        return ((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildCount();
    }

    /**
     * The replacement application stores the agreement before it starts, so the link opens as it
     * would for a user who agreed on an earlier run.
     */
    @Test
    @Config(application = AgreedEarlierApplication.class)
    public void linkStartingTheAppOfAUserWhoAgreedOpensTheMainTabAndTheLinkPage() throws Exception {
        GatewayServer gateway = GatewayServer.start(RuntimeEnvironment.getApplication());
        // A page served by the gateway, passed url-encoded as the hybrid link's url parameter.
        String page = gateway.url() + "h5/location.html";
        MainTabActivity main = openMainTabFrom(new Intent(Intent.ACTION_VIEW,
                Uri.parse("msx://m.torderix.com/hybird?url=" + Uri.encode(page))));

        assertNull(Screens.showingDialog());
        assertTrue(tabCount(main) > 0);
        // With the tabs shown, the main tab then opens the hybrid page with the decoded url.
        Intent next = Screens.nextStarted();
        assertEquals("com.torderix.yisdk.jsbridge.view.BwtYXHybirdActivity", next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url"));
        gateway.stop();
    }

    @Test
    public void linkStartingAFreshInstallAsksPrivacyOnTheMainTab() throws Exception {
        // Cleared so the home module starts as in a new process; this test stores no agreement.
        forgetHomeModule();
        GatewayServer gateway = GatewayServer.start(RuntimeEnvironment.getApplication());
        String accessId = markModuleConfig();
        MainTabActivity main = openMainTabFrom(new Intent(Intent.ACTION_VIEW, Uri.parse("msxauthcncomthitwxmetro://auth?code=42")));

        // Until the user agrees on the main tab, the modules stay uninitialised and the tab bar
        // stays empty.
        assertFalse(accessId.equals(RobotModule.getAccessId()));
        assertEquals(0, tabCount(main));
        Screens.clickInDialog("同意");

        // Agreeing initialises the modules and builds the tabs, and the router log holds the
        // real-name url under the router's not-found message.
        assertEquals(accessId, RobotModule.getAccessId());
        assertTrue(tabCount(main) > 0);
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("找不到路由：msx://m.torderix.com/authid/4e"));
        gateway.stop();
    }

    @Test
    public void deepLinkOffTheWhiteListFallsThroughToNormalStart() {
        // A link outside the whitelist starts nothing by itself: the launcher stays open and shows
        // the privacy dialog, as on a normal first start.
        LanuchActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("msx://m.torderix.com/wallet/pay")));

        assertFalse(activity.isFinishing());
        assertNotNull("privacy dialog", Screens.showingDialog());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void domainSwitchStoresMainAndAdDomains() {
        Application app = RuntimeEnvironment.getApplication();
        // The switch is enabled through the startup config for this test only.
        BwtAutoModuleRegister.getInstance().getConfig().put("startup/switchIpAddress", "true");
        String main = "http://localhost:8080/gateway/";
        String ad = "http://localhost:8081/ad/";
        Uri data = Uri.parse("bwtswitch://&" + Uri.encode(main) + "," + Uri.encode(ad));

        launch(new Intent(Intent.ACTION_VIEW, data));

        // The main domain goes to msxdomen and the ad domain to addomen, both in the bwtdomen
        // file.
        assertEquals(main, SPUtil.getString(app, "bwtdomen", "msxdomen"));
        assertEquals(ad, SPUtil.getString(app, "bwtdomen", "addomen"));
    }

    @Test
    public void domainSwitchOffStoresNothing() {
        // The switch config is not set here, so the link's single domain is not stored and
        // msxdomen stays unset.
        Uri data = Uri.parse("bwtswitch://&" + Uri.encode("http://localhost:8080/"));

        launch(new Intent(Intent.ACTION_VIEW, data));

        assertNull(SPUtil.getString(RuntimeEnvironment.getApplication(), "bwtdomen", "msxdomen"));
    }
}
