/*
 * Drives the home page's goods tabs end to end in Robolectric against a local gateway. Each test
 * commits a TabGoodsFragment into a plain host activity and waits through Screens.await for the
 * list to settle. It then checks the adapter's item view types, the page numbers in the recorded
 * request bodies, the empty and failure states, exposure reports and routed links. The last two
 * tests drive the adapter and the banner binder directly, with no network.
 */
package com.torderix.business.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torderix.business.adapter.AdRecommendBannerViewBinder;
import com.torderix.business.adapter.TabGoodsAdapter;
import com.torderix.business.model.AdBannerItemData;
import com.torderix.business.model.BaseGoodsItemData;
import com.torderix.business.model.GoodsItemData;
import com.torderix.business.model.GoodsModelGroupData;
import com.torderix.business.model.tab.TabStyleCenter;
import com.torderix.businesslib.R;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.msx.uiwidget.components.banner.BwtCommBanner;
import com.torderix.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import standin.gateway.GatewayServer;

@RunWith(RobolectricTestRunner.class)
public class TabGoodsFragmentTest {

    private Application app;
    private GatewayServer gateway;
    private AppCompatActivity host;

    /**
     * Starts a new gateway, then initialises the modules, then builds a created, started and
     * resumed host activity that each test's tabs are committed into.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = GatewayServer.start(app);
        BwtAutoModuleRegister.getInstance().rearInitModules(app);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own gateway in setUp, so the gateway is stopped here.
        gateway.stop();
    }

    /** The home page's way in: one tab, shown to the user. */
    private View openTab(String style, String cateId) {
        // TabStyleCenter turns the style code into a strategy: "00" gives the staggered recommend
        // feed, and "01" and "02" give the linear and grid layouts; a null cateId is passed
        // through unchanged.
        Fragment tab = TabGoodsFragment.getInstance(TabStyleCenter.getInstance().getStrategy(style), cateId);
        // commitNow runs the transaction synchronously, so getView() below is already non-null.
        // Replacing android.R.id.content means that a later call swaps out the previous tab
        // instead of stacking on it.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.recycler_goods_list);
    }

    /**
     * Reads the view type at every adapter position, not only the laid-out children, so the result
     * covers all loaded data; tests compare its toString() form.
     */
    private static List<Integer> viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /**
     * Collects the "page" field from the JSON body of each recorded request whose path ends with
     * the given suffix, in the order the gateway received them.
     */
    private List<String> pagesAsked(String path) {
        List<String> pages = new ArrayList<>();
        for (RecordedRequest request : gateway.requests()) {
            if (request.getPath().endsWith(path)) {
                // The body is cloned before readUtf8, which consumes what it reads, so later calls
                // can parse the same recorded request again.
                pages.add(new com.google.gson.JsonParser().parse(request.getBody().clone().readUtf8())
                        .getAsJsonObject().get("page").getAsString());
            }
        }
        return pages;
    }

    @Test
    public void recommendTabPagesThroughTheFeedToNoMore() throws Exception {
        View tab = openTab("00", null);
        RecyclerView list = list(tab);
        Screens.await("first page", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("[0, 1, 2, 5]", viewTypes(list).toString());

        com.scwang.smart.refresh.layout.api.RefreshLayout refresh = tab.findViewById(R.id.refreshview);
        // Triggers load-more through the refresh layout's footer; page 2 takes the list from 4 to
        // 8 items.
        refresh.autoLoadMore();
        Screens.await("second page", () -> list.getAdapter().getItemCount() == 8);
        // The next load-more is issued only after the footer is back in None, once the previous
        // load has finished.
        Screens.await("footer settled", () -> refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        refresh.autoLoadMore();
        // Page 3 adds only three items (8 to 11), and the footer then reports that there is no
        // more data.
        Screens.await("last page", () -> list.getAdapter().getItemCount() == 11);

        assertEquals("[0, 1, 2, 5, 7, 6, 3, 4, 10, 11, 8]", viewTypes(list).toString());
        // Exactly three requests reached the recommend path, asking for pages 1, 2 and 3 in order.
        assertEquals("[1, 2, 3]", pagesAsked("recommend").toString());
        Screens.await("no more", () -> Screens.withText(tab, "没有更多数据了") != null);
    }

    @Test
    public void categoryTabsShowTheirGoodsOrTheEmptyState() throws Exception {
        // The linear ("01") and grid ("02") styles both load category 101 as four items of view
        // type 1; each openTab replaces the tab before it.
        for (String style : new String[]{"01", "02"}) {
            RecyclerView list = list(openTab(style, "101"));
            Screens.await(style + " goods", () -> list.getAdapter().getItemCount() == 4);
            assertEquals("[1, 1, 1, 1]", viewTypes(list).toString());
        }

        // Category 102 has no goods, so this tab shows the empty state, whose text is the same as
        // the retry text after a failed load.
        View empty = openTab("01", "102");
        Screens.await("empty state", () -> Screens.texts(empty).contains("暂无商品，点击重试"));
    }

    @Test
    public void failedRequestShowsRetryWhichAsksForPageOneAgain() throws Exception {
        // Without a cateId the goods load ends in the failure state with its retry text.
        View tab = openTab("01", null);
        Screens.await("failure state", () -> Screens.withText(tab, "暂无商品，点击重试") != null);
        // The text's parent is the view that gets clicked to retry.
        View retry = (View) Screens.withText(tab, "暂无商品，点击重试").getParent();

        retry.performClick();

        // The retry asks for page 1 again, not page 2, so both goods requests carry page 1.
        Screens.await("asked again", () -> pagesAsked("goods").size() == 2);
        assertEquals("[1, 1]", pagesAsked("goods").toString());
    }

    @Test
    public void offlineRecommendTabShowsTheCachedFirstPage() throws Exception {
        RecyclerView online = list(openTab("00", null));
        Screens.await("first page", () -> online.getAdapter().getItemCount() == 4);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity manager reports the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        RecyclerView offline = list(openTab("00", null));

        // This is asserted without any await: the offline tab's first page must already be in the
        // adapter when the fragment is committed, taken from what the online tab loaded.
        assertEquals("[0, 1, 2, 5]", viewTypes(offline).toString());
    }

    @Test
    public void visibleGoodsAreReportedAsSeen() throws Exception {
        RecyclerView list = list(openTab("01", "101"));
        // Waits for the first exposure report that the tab posts to the gateway after showing
        // goods.
        Screens.await("report", () -> !gateway.business().reports().isEmpty());

        JsonObject report = gateway.business().reports().get(0);
        assertEquals("spu", report.get("type").getAsString());
        assertEquals(1010, report.getAsJsonArray("seeInfos").get(0).getAsJsonObject().get("id").getAsInt());
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void goodsCardAndAdBannerOpenTheirLinks() throws Exception {
        RecyclerView list = list(openTab("00", null));
        Screens.await("first page", () -> list.getAdapter().getItemCount() == 4);
        // Waits until the ad banner has logged its exposure before making any click.
        Screens.await("ad exposure", () -> Screens.log("Ad").contains("exposure ad=ad-501"));

        // Position 1 is a goods card, and clicking it routes to goods 1001; position 0 holds the
        // ad banner, whose pages live in an inner RecyclerView.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        View banner = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner_ad);
        RecyclerView pages = ((com.torderix.msx.uiwidget.components.banner.BwtCommBanner) banner).getRecyclerView();
        // Measuring with spec 0 (UNSPECIFIED) lets the inner list produce its first page before
        // that page's child is read.
        pages.measure(0, 0);
        pages.getChildAt(0).findViewById(R.id.image_ad_banner).performClick();

        // The router log is the assertion message, so a failure shows what was routed.
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("msx://m.torderix.com/mall/goods?id=1001"));
        // Clicking the banner page both logs the ad click and routes to activity 501.
        assertTrue(Screens.log("Ad").contains("click ad=ad-501"));
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("msx://m.torderix.com/mall/activity?id=501"));
    }

    @Test
    public void brandsCardOpensTheBrandListWhichOpensABrand() throws Exception {
        View tab = openTab("00", null);
        RecyclerView list = list(tab);
        Screens.await("first page", () -> list.getAdapter().getItemCount() == 4);
        ((com.scwang.smart.refresh.layout.api.RefreshLayout) tab.findViewById(R.id.refreshview)).autoLoadMore();
        Screens.await("second page", () -> list.getAdapter().getItemCount() == 8);
        // Position 4 is the first item of page 2. Scrolling there and idling the main looper binds
        // that row, so its view holder can be found.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();

        // The brands card's "more" link starts BrandListActivity through an intent, which the
        // shadow application records.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_more).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BrandListActivity.class.getName(), intent.getComponent().getClassName());
        // The brand list is built from that same intent, so it receives whatever extras the card
        // put into it.
        Activity brands = Robolectric.buildActivity(BrandListActivity.class, intent).setup().get();
        RecyclerView grid = brands.findViewById(R.id.rv_brands_all);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNotNull(Screens.withText(grid, "城市书店"));

        ((View) Screens.withText(grid, "城市书店").getParent()).performClick();

        // Opening a brand routes to brand 78 while the brand list stays open.
        assertTrue(Screens.routerLog(), Screens.routerLog().contains("msx://m.torderix.com/mall/brand?id=78"));
        assertFalse(brands.isFinishing());
    }

    @Test
    public void recycledGoodsCardWithoutPriceShowsItsMarketPrice() {
        // The adapter is driven directly: a single horizontal goods view holder is bound to row 0
        // and then reused for row 1, as recycling would do.
        RecyclerView.Adapter cards = new TabGoodsAdapter(host);
        ((TabGoodsAdapter) cards).setNewDataList(Arrays.asList(goods("1000", "2000"), goods(null, "3000")));
        RecyclerView.ViewHolder card = cards.createViewHolder(new FrameLayout(host), BaseGoodsItemData.TYPE_GOODS_HORIZONTAL);

        cards.bindViewHolder(card, 0);
        cards.bindViewHolder(card, 1);

        // Row 1 has no price, so its market price 3000 fills the sale price field as ￥30. The
        // origin price view is hidden and does not keep row 0's value.
        assertEquals("￥30", ((TextView) card.itemView.findViewById(R.id.tv_goods_break_price)).getText().toString());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.tv_goods_origin_price).getVisibility());
    }

    @Test
    public void recommendBannerOfAFixedSizeLaysOut() {
        BwtCommBanner banner = new BwtCommBanner(host);
        banner.setData(Arrays.asList(new AdBannerItemData()),
                new AdRecommendBannerViewBinder(R.layout.home_business_item_recommend_ad_banner_image_layout, 200, 100));

        // The banner is given exactly 1080 by 300, which is larger than the item, so the asserted
        // 200 by 100 can only come from the binder's fixed size.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 300);

        View image = banner.getRecyclerView().getChildAt(0).findViewById(R.id.image_ad_banner);
        assertEquals(200, image.getWidth());
        assertEquals(100, image.getHeight());
    }

    /**
     * Builds a horizontal goods row; price and marketPrice are strings, and either may be null.
     */
    private static GoodsModelGroupData goods(String price, String marketPrice) {
        GoodsModelGroupData row = new GoodsModelGroupData();
        row.recommendType = BaseGoodsItemData.TYPE_GOODS_HORIZONTAL;
        row.goods = new GoodsItemData();
        row.goods.price = price;
        row.goods.marketPrice = marketPrice;
        return row;
    }
}
