/*
 * Exercises the home module through MainTabActivity and its home container fragment against a
 * local gateway: the bottom tab bar, the home header, the menus and business tabs, menu editing,
 * the first-run guide, stored skins and the toolbar. Each test opens the main tab as a new launch
 * and waits with Screens.await for the network-driven views to appear. State kept in SPUtil files,
 * such as tabs, skins and domains, carries from one openMainTab to the next. Several tests use
 * this to check what a later start shows.
 */
package com.torderix.metro.homebusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.torderix.app.service.TorderixServiceCenter;
import com.torderix.business.views.TabGoodsFragment;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.homebusiness.data.HomeBusinessDataHelper;
import com.torderix.metro.homebusiness.model.UserCustomMenuData;
import com.torderix.metro.homebusiness.service.SuzhouHomeModuleImpl;
import com.torderix.metro.homebusiness.views.BWTHomeContainerFragment;
import com.torderix.metro.homebusiness.views.BWTHomeMenuEditActivity;
import com.torderix.metro.homebusiness.views.DefaultFragment;
import com.torderix.metro.homebusiness.views.MainTabActivity;
import com.torderix.metro.ridecodebysdk.business.views.fragment.RideCodeFragment;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.metro.uikit.guide.SimpleGuideView;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private Application app;
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = GatewayServer.start(app);
        // A user who agreed to the privacy policy at the launcher.
        SPUtil.put(app, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, true);
        BwtAutoModuleRegister.getInstance().rearInitModules(app);
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
    }

    /**
     * Each call builds a new MainTabActivity through create, start and resume; earlier activities
     * are left as they are.
     */
    private MainTabActivity openMainTab() {
        return Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
    }

    /**
     * Expects the home container to be the first fragment in the main tab's manager; any other
     * order makes this cast fail.
     */
    private static BWTHomeContainerFragment home(MainTabActivity main) {
        return (BWTHomeContainerFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView menus(View home) {
        return home.findViewById(R.id.head_mine_menus);
    }

    /**
     * A menu's label is the second child of its cell. Only laid-out cells are read, which is why
     * tests await getChildCount() first.
     */
    private static List<String> menuNames(RecyclerView menus) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menus.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) menus.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    @Test
    public void mainTabShowsConfiguredTabsAndLaterTheServerOnes() throws Exception {
        // City 3202 selects the tabs_3202 key, under which the server's tab list is stored below.
        HomeBusinessManager.getInstance().setCityId(3202);
        MainTabActivity main = openMainTab();
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof BWTHomeContainerFragment);
        assertNotNull(Screens.withText(main.findViewById(R.id.main_tab_bar), "乘车码"));

        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        // Tapping the third tab hides the home fragment and shows a DefaultFragment placeholder
        // instead.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
        boolean placeholderShown = false;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            placeholderShown |= page instanceof DefaultFragment && !page.isHidden();
        }
        assertTrue(placeholderShown);

        // Once the server's tabs are stored, a new main tab builds its bar from them and shows
        // 扫码乘车.
        Screens.await("server tabs saved", () -> SPUtil.getString(app, "home_business_tabs", "tabs_3202") != null);
        MainTabActivity next = openMainTab();
        assertNotNull(Screens.withText(next.findViewById(R.id.main_tab_bar), "扫码乘车"));
    }

    @Test
    public void rideCodeTabShowsTheRideCodePage() throws Exception {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();

        // The second tab puts the ride code page in the main content, and that page asks a
        // signed-out user to log in.
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_tab_content);
        assertTrue(page instanceof RideCodeFragment);
        Screens.await("login guide", () -> Screens.texts(page.getView()).contains("登录后即可使用乘车码"));
        // The ride code page left open keeps its presenter on the event bus, which outlives the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void homePageForANewUser() throws Exception {
        View home = home(openMainTab()).getView();
        // The pager's adapter is set only after the business tabs load, so its presence marks the
        // end of loading.
        Screens.await("business tabs", () -> ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter() != null);

        // A new user sees 南京 and 地铁出行 in the toolbar and the login prompt where a name would be.
        assertEquals("南京", text(home, R.id.tv_left));
        assertEquals("地铁出行", text(home, R.id.tv_center));
        assertEquals("您还未登录", text(home, R.id.tv_user_name));
        assertEquals("登录后享受更多出行服务", text(home, R.id.tv_user_desc));
        Screens.await("menus", () -> menus(home).getChildCount() == 5);
        assertEquals("[乘车码, 钱包, 刷脸乘车, 更多, 我的行程]", menuNames(menus(home)).toString());
        ViewPager pager = home.findViewById(R.id.viewPager);
        // There are three business tabs: the third is a goods tab, and one indicator label reads
        // 出行好物.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2) instanceof TabGoodsFragment);
        assertNotNull(Screens.withText(home.findViewById(R.id.bpTabIndicator), "出行好物"));

        // The request count taken before the pull lets the wait below detect at least one new
        // request from the refresh.
        int asked = gateway.requests().size();
        ((com.scwang.smart.refresh.layout.api.RefreshLayout) home.findViewById(R.id.srl_container)).autoRefresh();
        Screens.await("pulled down", () -> gateway.requests().size() > asked);
    }

    @Test
    public void failedConfigShowsErrorAndReloadFetchesIt() throws Exception {
        // Port 1 on localhost serves as a domain with no gateway behind it, so the config request
        // fails.
        SPUtil.put(app, "bwtdomen", "msxdomen", "http://localhost:1/");
        View home = home(openMainTab()).getView();
        Screens.await("error state", () -> Screens.withText(home, "加载失败，点击重试") != null);

        // The domain points back at the gateway before the retry, so the reload started from the
        // error view succeeds and the error text goes away.
        SPUtil.put(app, "bwtdomen", "msxdomen", gateway.url());
        ((View) Screens.withText(home, "加载失败，点击重试").getParent()).performClick();

        Screens.await("loaded", () -> "地铁出行".equals(text(home, R.id.tv_center)));
        assertNull(Screens.withText(home, "加载失败，点击重试"));
    }

    @Test
    public void signedInHeadShowsMaskedNameAndTheUsersAccount() throws Exception {
        Screens.signIn("13800000001");
        View home = home(openMainTab()).getView();
        // For this signed-in user, the header shows the account's formatted mileage and carbon
        // points, along with a masked name.
        Screens.await("account text", () -> text(home, R.id.tv_user_desc).equals("你已乘坐12.50公里，积累320碳积分"));
        assertEquals("用户**1", text(home, R.id.tv_user_name));

        Screens.signIn("13800000002");
        View next = home(openMainTab()).getView();
        // A second user gets a different description, starting with the account-opening prompt.
        Screens.await("account text", () -> text(next, R.id.tv_user_desc).startsWith("点此开通碳减排账户"));
    }

    @Test
    public void menuEditingSavesTheNewOrder() throws Exception {
        Screens.signIn("13800001234");
        View home = home(openMainTab()).getView();
        Screens.await("menus", () -> menus(home).getChildCount() == 5);

        // The all-menus entry starts the edit activity. Screens.nextStarted returns its intent,
        // which builds the editor here and twice more below.
        home.findViewById(R.id.head_all_menus).performClick();
        Intent intent = Screens.nextStarted();
        BWTHomeMenuEditActivity edit = Robolectric.buildActivity(BWTHomeMenuEditActivity.class, intent).setup().get();
        RecyclerView mine = edit.findViewById(R.id.menu_edit_mine);
        // The editor lists four of the user's menus, while the home row shows five cells.
        assertEquals(4, mine.getAdapter().getItemCount());
        ((ViewGroup) mine.getChildAt(1)).getChildAt(1).performClick();
        // After a tap on a control in the second menu cell, saving finishes the editor and the
        // home row's first menu becomes 刷脸乘车.
        edit.findViewById(R.id.menu_edit_save).performClick();

        Screens.await("saved", edit::isFinishing);
        Screens.await("home shows the new order", () -> menuNames(menus(home)).get(0).equals("刷脸乘车"));

        BWTHomeMenuEditActivity unchanged = Robolectric.buildActivity(BWTHomeMenuEditActivity.class, intent).setup().get();
        // With nothing changed, back finishes the editor at once.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        BWTHomeMenuEditActivity changed = Robolectric.buildActivity(BWTHomeMenuEditActivity.class, intent).setup().get();
        RecyclerView business = changed.findViewById(R.id.menu_edit_business);
        ((ViewGroup) business.getChildAt(2)).getChildAt(1).performClick();
        // After a change in the business list, back keeps the editor open behind a dialog, and
        // choosing 不保存 then finishes it.
        changed.onBackPressed();
        assertFalse(changed.isFinishing());
        Screens.clickInDialog("不保存");
        assertTrue(changed.isFinishing());
    }

    @Test
    public void menuToolbarAndTabTapsOpenTheirTargets() throws Exception {
        View home = home(openMainTab()).getView();
        Screens.await("menus", () -> menus(home).getChildCount() == 5);

        // Three taps come before any check: the first menu, the toolbar's right icon and the third
        // business tab.
        menus(home).getChildAt(0).performClick();
        home.findViewById(R.id.ll_right).findViewById(R.id.iv_right_icon).performClick();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bpTabIndicator)).getChildAt(0);
        tabs.getChildAt(2).performClick();

        // The first menu started RideCodeActivity, the right icon routed to the scan link, and the
        // third tab switched the pager to page 2.
        assertEquals("com.torderix.metro.ridecodebysdk.business.views.RideCodeActivity", Screens.nextStarted().getComponent().getClassName());
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("msx://m.torderix.com/scan"));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void homeServiceCollapsesAndExpandsTheAppBar() throws Exception {
        // The home service is fetched from the service center and cast to its implementation.
        // changeAppBarStatus(false) collapses the app bar so its top goes negative, and true
        // brings the top back to 0.
        SuzhouHomeModuleImpl service = (SuzhouHomeModuleImpl) TorderixServiceCenter.getSuZhouHomeService();
        BWTHomeContainerFragment home = home(openMainTab());
        AppBarLayout appBar = home.getAppBarLayout();
        service.changeAppBarStatus(false);
        Screens.await("collapsed", () -> appBar.getTop() < 0);
        service.changeAppBarStatus(true);
        Screens.await("expanded", () -> appBar.getTop() == 0);
    }

    @Test
    public void guideShowsOnceAndSkinsApplyOnTheNextPage() throws Exception {
        // A new user's first main tab shows a two-step guide attached to the window's decor view.
        MainTabActivity main = openMainTab();
        Screens.await("guide", () -> guide(main) != null);
        SimpleGuideView first = guide(main);
        ((View) Screens.withText(first, "下一步").getParent()).performClick();
        // The second step is a different SimpleGuideView instance, so the wait checks identity and
        // not just presence.
        Screens.await("second step", () -> guide(main) != null && guide(main) != first);
        ((View) Screens.withText(guide(main), "下一步").getParent()).performClick();
        // After the second 下一步, the guide is gone at once.
        assertNull(guide(main));
        Screens.await("skins kept", this::skinsKept);

        MainTabActivity again = openMainTab();
        View home = home(again).getView();
        // On the next start, the stored header and navigation skins are shown as bitmaps.
        assertTrue(home.findViewById(R.id.topHeadView).getBackground() instanceof BitmapDrawable);
        assertTrue(home.findViewById(R.id.view_toolbar).getBackground() instanceof BitmapDrawable);
        // The guide is checked only after the config has loaded, so a guide that appears late
        // would also be caught.
        Screens.await("config loaded", () -> menus(home).getChildCount() == 5);
        assertNull(guide(again));
    }

    @Test
    public void skinsClearedByAnEmptyTabListComeBackWithTheirImages() throws Exception {
        BWTHomeContainerFragment home = home(openMainTab());
        Screens.await("skins kept", this::skinsKept);

        // An empty tab list clears both stored skin images synchronously.
        home.mPresenter.downLoadAndShowHomeBackground(new ArrayList<>());
        assertFalse(skinsKept());

        // A new main tab downloads and stores the skins again.
        openMainTab();
        Screens.await("skins kept again", this::skinsKept);
    }

    @Test
    public void mainTabKeepsTheConfiguredTabsWhenNoneAreStoredOrServed() throws Exception {
        // City 0 has a stored empty tab list and an unreachable domain, so neither the store nor
        // the server supplies tabs.
        HomeBusinessManager.getInstance().setCityId(0);
        SPUtil.put(app, "home_business_tabs", "tabs_0", "[]");
        SPUtil.put(app, "bwtdomen", "msxdomen", "http://localhost:1/");

        MainTabActivity main = openMainTab();

        assertNotNull(Screens.withText(main.findViewById(R.id.main_tab_bar), "乘车码"));
        // The tab bar group is still requested, and HomeBusinessManager's class name does not
        // appear in the EventBus log.
        Screens.await("tab bar asked", () -> Screens.log("BaseBiz").contains("BWTTabBar"));
        assertFalse(Screens.log("EventBus").contains(HomeBusinessManager.class.getName()));
    }

    @Test
    public void toolbarGroupWithoutItemsClearsTheRightIcons() throws Exception {
        BWTHomeContainerFragment home = home(openMainTab());
        // The right icon exists only once the toolbar group has been applied.
        Screens.await("right icon", () -> home.getView().findViewById(R.id.iv_right_icon) != null);

        // A group with no items removes the right icons, leaving no iv_right_icon in the view.
        home.updateToolbarRightData(new ModuleGroupV3());

        assertNull(home.getView().findViewById(R.id.iv_right_icon));
    }

    @Test
    public void anOrderSavedWithoutAMoreMenuOpensForEditingAgain() throws Exception {
        // The helper as a new process has it, whose server groups carry no 更多.
        Constructor<HomeBusinessDataHelper> fresh = HomeBusinessDataHelper.class.getDeclaredConstructor();
        // The constructor is private, so it is opened by reflection.
        fresh.setAccessible(true);
        HomeBusinessDataHelper menus = fresh.newInstance();
        Gson gson = new Gson();
        // The user's menus are A and B and the full list holds only C; none of them is 更多.
        menus.updateMenusFromService(app, gson.fromJson("{groupId:'mine',itemList:[{itemCode:'A'},{itemCode:'B'}]}", ModuleGroupV3.class),
                gson.fromJson("{groupId:'all',itemList:[{itemCode:'C'}]}", ModuleGroupV3.class));
        List<ModuleItemV3> mine = menus.getMineMenusWithoutMore();
        // Reversing gives the new order B, A.
        Collections.reverse(mine);

        UserCustomMenuData upload = menus.formatUserCustomMenuData(mine, menus.getBusinessMenusForSort());
        menus.updateUserCustomMenus(app, mine, menus.getBusinessMenusForSort());

        // The serialised upload must not contain the text null; the JSON itself is the failure
        // message.
        assertFalse(gson.toJson(upload), gson.toJson(upload).contains("null"));
        List<ModuleItemV3> again = menus.getMineMenusWithoutMore();
        // Read back, the saved order keeps both items with B first.
        assertEquals(2, again.size());
        assertEquals("B", again.get(0).getItemCode());
    }

    /**
     * True only when both the header and the navigation image strings stored in bwtHomeBusiness
     * are non-empty.
     */
    private boolean skinsKept() {
        return !SPUtil.getString(app, "bwtHomeBusiness", "MSX_HOME_HEADER_IMAGE").isEmpty()
                && !SPUtil.getString(app, "bwtHomeBusiness", "MSX_HOME_NAVIGATION_IMAGE").isEmpty();
    }

    /**
     * Looks only at the decor view's direct children and returns the first SimpleGuideView, or
     * null if none is attached.
     */
    private static SimpleGuideView guide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SimpleGuideView) {
                return (SimpleGuideView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
