/*
 * Keeps the home screen's bottom tabs for the current city and turns them into fragments. After
 * init reads the bundled per-city tab config, getModule requests the tab-bar module group. The
 * result comes back as a ModuleGroupUpdateEvent, and saveTabModule merges its menu items with the
 * config and stores them for the city. getTabs later prefers those stored tabs, which it caches in
 * memory per city, and falls back to the config when there are none. getFragmentWithTabs then
 * resolves each tab's route to a fragment.
 */
package com.torderix.metro.homebusiness;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.solvaza.router.api.service.ServiceCenter;
import com.torderix.app.service.ServiceConstants;
import com.torderix.app.service.services.ISuZhouHomeModuleService;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.bas.ModuleGroupInfo;
import com.torderix.metro.basebiz.api.entity.bas.ModuleMenuItem;
import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;
import com.torderix.metro.homebusiness.components.model.TabBean;
import com.torderix.metro.homebusiness.components.util.TabsUtils;
import com.torderix.metro.homebusiness.utils.DataUtil;
import com.torderix.metro.homebusiness.utils.TabConfigUtil;
import com.torderix.metro.homebusiness.views.BWTHomeContainerFragment;
import com.torderix.metro.homebusiness.views.DefaultFragment;
import com.torderix.metro.logger.Logger;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeBusinessManager {
    private Context mContext;
    /**
     * Tabs already resolved by getTabs, keyed by city id; once a city has an entry here, later
     * calls return this list without reading stored data again.
     */
    private Map<Integer, List<TabBean>> mTabMap = new HashMap<>();
    /**
     * Bundled tab config per city id, loaded by init and null until then; key 0 is the fallback
     * when a city has no entry.
     */
    private Map<Integer, List<TabBean>> mTabConfigMap;
    /**
     * Key into both maps; stays 0 until setCityId is called.
     */
    private int cityId;
    private String cityName;


    /**
     * Private so that only the holder creates the instance; it subscribes to the event bus at
     * construction, so module updates are received from first use.
     */
    private HomeBusinessManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Must run before getTabs, which throws otherwise, and before saveTabModule, which reads the
     * config map.
     */
    public void init(Context context) {
        mContext = context;
        //获取本地配置文件
        mTabConfigMap = TabConfigUtil.readTabConfig(context);

    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Only starts the request; the tabs arrive later through onModuleGroupRefresh, not as a return
     * value.
     */
    public void getModule(){
        CommBizManager.getInstance().getModuleInfoByPageIdV3(mContext, "BWTTabBar", true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleGroupRefresh(ModuleGroupUpdateEvent event) {
        // Runs on the main thread; updates for other pages or with no groups are ignored, and only
        // the first group is used.
        if (TextUtils.equals("BWTTabBar", event.pageUrl) && event.moduleGroupInfos != null && !event.moduleGroupInfos.isEmpty()) {
            saveTabModule(mContext, event.moduleGroupInfos.get(0));
        }
    }

    /**
     * Returns the cached tabs for cityId if present; otherwise it loads the stored tabs and adds
     * default icons from the config by position.
     */
    public List<TabBean> getTabs(Context context) {
        if (mTabConfigMap == null) {
            throw new IllegalStateException("please call init method first!");
        }
        List<TabBean> tabs = mTabMap.get(cityId);
        List<TabBean> tabDefaults = mTabConfigMap.get(cityId);

        if (tabs == null || tabs.isEmpty()) {
            tabs = DataUtil.getTabBeans(context, cityId);
            if (tabs != null && !tabs.isEmpty()) {
                for (int j = 0; j < tabs.size(); j++) {
                    // Config entries are matched to stored tabs by index: with 5 stored tabs and 4
                    // config entries, tabs 0 to 3 take icons and the big flag from the config, and
                    // tab 4 gets the common icons with its big flag left as loaded.
                    if (tabDefaults != null && j < tabDefaults.size()) {
                        tabs.get(j).setDefaultIconSel(tabDefaults.get(j).getDefaultIconSel());
                        tabs.get(j).setDefaultIconUnsel(tabDefaults.get(j).getDefaultIconUnsel());
                        tabs.get(j).setBig(tabDefaults.get(j).isBig());
                    } else {
                        tabs.get(j).setDefaultIconSel(R.drawable.home_business_ic_tab_common_sel);
                        tabs.get(j).setDefaultIconUnsel(R.drawable.home_business_ic_tab_common_un);
                    }
                }
                // Only stored tabs are cached; the fallbacks below are recomputed on every call,
                // so tabs stored later can still be picked up.
                mTabMap.put(cityId, tabs);
            } else {
                // With no stored tabs, the city-0 config is tried only when this city has no
                // config of its own; otherwise the city's own config is returned, or an empty list
                // if there is nothing.
                if (tabDefaults == null || tabDefaults.isEmpty()) {
                    tabs = mTabConfigMap.get(0);
                }
                if (tabs == null || tabs.isEmpty()) {
                    if (tabDefaults == null) {
                        tabs = new ArrayList<>();
                    } else {
                        tabs = tabDefaults;
                    }
                }
            }
        }
        return tabs;
    }

    /**
     * Builds one fragment per tab in the same order, so a tab's index also indexes its fragment.
     */
    public List<Fragment> getFragmentWithTabs(List<TabBean> tabs) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            TabBean tabBean = tabs.get(i);

            RouteInfo routeInfo = null;
            if (i == 0) {
                String rouString = tabBean.getRouterUrl();
                Uri uriInfo = Uri.parse(rouString);
                Map<String, String> params = Router.getInstance().parseQueryParams(uriInfo);
                if (params != null && params.size() > 0) {
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (entry.getKey().equals("city")) {
                            rouString = "msx://" + uriInfo.getHost() + uriInfo.getPath() + "?city=" + entry.getValue();
                            break;
                        }
                    }
                }
                routeInfo = Router.getInstance().buildWithUrl(rouString);
            } else {
                routeInfo = Router.getInstance().buildWithUrl(tabBean.getRouterUrl());
            }
            // An unresolved route gets a placeholder fragment, so the list keeps one entry per
            // tab.
            if (routeInfo == null || routeInfo.getRouteClass() == null) {
                String routerInfo = TabsUtils.checkRouteInfo(routeInfo);
                Logger.w("", "MainTabActivity", "initFragment", "找不到路由：" + routerInfo);
                fragments.add(new DefaultFragment());
                continue;
            }
            String activityClass = routeInfo.getRouteClass().activityClass;
            Fragment fragment;
            // The home container route is served by the module service's fragment instead of one
            // created from the class name.
            if (BWTHomeContainerFragment.class.getName().equals(activityClass)) {
                fragment = ((ISuZhouHomeModuleService) ServiceCenter.getModuleService(ServiceConstants.SERVICE_SU_ZHOU_HOME_MODULE)).getHomeFragment();
            } else {
                fragment = TabsUtils.getFragment(activityClass);
            }
            TabsUtils.getFragment(activityClass);
            Bundle bundle = new Bundle();
            // Every query parameter of the resolved route is handed to the fragment as a string
            // argument.
            Map<String, String> params = Router.getInstance().parseQueryParams(routeInfo.getUri());
            if (params != null && params.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        return fragments;
    }

    /**
     * Turns the server's menu items into tabs and stores them for the current cityId; the
     * in-memory cache used by getTabs is not updated here.
     */
    public void saveTabModule(Context context, ModuleGroupInfo moduleGroupInfo) {
        List<TabBean> tabConfig = mTabConfigMap.get(cityId);
        List<ModuleMenuItem> menuItems = moduleGroupInfo.getMenuItems();
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        List<TabBean> tabBeans = new ArrayList<>();
        for (int j = 0; j < menuItems.size(); j++) {
            TabBean defualtTabBeanConfig = null;
            // Defaults come from the config entry at the same position; items past the config's
            // length get none.
            if (tabConfig != null && j < tabConfig.size()) {
                defualtTabBeanConfig = tabConfig.get(j);
            }
            ModuleMenuItem menuItem = menuItems.get(j);
            String switchName = "";
            String routerName = "";
            String routerUrl = "";
            String selImg = "";
            String unselImg = "";
            String selectColor = "";
            String unselectColor = "";
            boolean isBig = false;
            String event = "";
            // A throw keeps the values read before it. The finally block then fills empty fields
            // from the config entry at the same index. A missing color is filled from config too.
            try {
                routerName = menuItem.getItemName();
                routerUrl = menuItem.getRouteUrl();
                switchName = menuItem.getItemName();
                selImg = menuItem.getSelectImg();
                unselImg = menuItem.getUnselectImg();
                selectColor = menuItem.getSelectColor();
                unselectColor = menuItem.getUnselectColor();
                event = menuItem.getFunctionCode();
                // Big only when the server sends exactly "1"; this flag is never filled from the
                // config.
                isBig = TextUtils.equals(menuItem.getIsBig(), "1");

                // Server colors may lack the hash sign, e.g. FF0000 becomes #FF0000; a null color
                // stays null and is filled from the config below.
                if (selectColor != null && !selectColor.startsWith("#")) {
                    selectColor = "#" + selectColor;
                }
                if (unselectColor != null && !unselectColor.startsWith("#")) {
                    unselectColor = "#" + unselectColor;
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (defualtTabBeanConfig != null) {
                    switchName = TextUtils.isEmpty(switchName) ? defualtTabBeanConfig.getSwitchName() : switchName;
                    selImg = TextUtils.isEmpty(selImg) ? defualtTabBeanConfig.getIconSel() : selImg;
                    unselImg = TextUtils.isEmpty(unselImg) ? defualtTabBeanConfig.getIconUnsel() : unselImg;
                    selectColor = TextUtils.isEmpty(selectColor) ? defualtTabBeanConfig.getColorSel() : selectColor;
                    unselectColor = TextUtils.isEmpty(unselectColor) ? defualtTabBeanConfig.getColorUnsel() : unselectColor;
                    routerName = TextUtils.isEmpty(routerName) ? defualtTabBeanConfig.getRouterName() : routerName;
                    routerUrl = TextUtils.isEmpty(routerUrl) ? defualtTabBeanConfig.getRouterUrl() : routerUrl;
                    event = TextUtils.isEmpty(event) ? defualtTabBeanConfig.getEvent() : event;
                }
            }
            if (TextUtils.isEmpty(routerName)) {
                routerName = "未知";
            }
            if (TextUtils.isEmpty(routerUrl)) {
                routerUrl = "";
            }
            // One tab is added per menu item even when its fields stay empty, so the stored tabs
            // keep the server's order and count.
            tabBeans.add(new TabBean(switchName, routerName, routerUrl, selImg, unselImg, selectColor, unselectColor, event, isBig));
        }
        if (!tabBeans.isEmpty()) {
            DataUtil.saveTabBeans(context, tabBeans, cityId);
        }
    }

    /**
     * Defers creating the instance until getInstance is first called; JVM class initialization
     * runs it once.
     */
    private static class HomeBusinessManagerHolder {
        private static final HomeBusinessManager sInstance = new HomeBusinessManager();
    }

    public static HomeBusinessManager getInstance() {
        return HomeBusinessManagerHolder.sInstance;
    }
}
