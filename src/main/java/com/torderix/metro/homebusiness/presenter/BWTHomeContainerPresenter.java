/*
 * Presents the home screen by loading the module groups configured for this page, sorting them by
 * item type and handing each one to the view. attachView registers with EventBus and requests the
 * groups, and the reply comes back as a ModuleGroupUpdateEvent. Login, user-info, account and
 * menu-edit events either re-request the groups or update the user header. Tab icon downloads
 * store their file paths in shared preferences, and showNetHeadResource reads those paths back to
 * skin the header. mContext is set only in attachView, so every preference and request call
 * depends on the view being attached first.
 */
package com.torderix.metro.homebusiness.presenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torderix.business.model.AccountResponse;
import com.torderix.business.utils.CollectionsWrapper;
import com.torderix.business.utils.ImageDownLoad;
import com.torderix.business.views.TabGoodsFragment;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CacheHelper;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.UpdateManager;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;
import com.torderix.metro.homebusiness.contract.HomeContainerContract;
import com.torderix.metro.homebusiness.data.HomeBusinessDataHelper;
import com.torderix.metro.homebusiness.data.HomeUserDataHelper;
import com.torderix.metro.homebusiness.event.HomeBusinessAccountChangedEvent;
import com.torderix.metro.homebusiness.event.HomeBusinessMenusChangedEvent;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the view's activity as context, plus a flag that limits the update check to the first
 * attach whose check got an answer.
 */
public class BWTHomeContainerPresenter extends HomeContainerContract.Presenter {
    private static final String SP_GUIDE_FILE_NAME = "home_business_sp";/*sp文件名*/
    private static final String SP_GUIDE_KEY = "key_of_guide";/*sp文件key值*/
    private static final String PAGE_URL = "BWTHomePage";

    private Context mContext;
    private Disposable mAccountDisposable;
    /**
     * Cleared only inside the update callback, so an attach whose version check never answers
     * leaves it true and the next attach checks again.
     */
    private boolean first = true;
    private String TAG = getClass().getSimpleName();

    /**
     * Registration must come before initData, because the module groups requested there are
     * delivered as an event that this presenter has to be subscribed to.
     */
    @Override
    public void attachView(HomeContainerContract.View view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
        mContext = view.getCurActivity();
        initData();
        if (first) {
            checkUpdate();
        }
    }

    @Override
    public void detachView() {
        // Unregisters before the view is dropped, so a late event can't reach onModuleGroupRefresh
        // and call getView() after detach.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The first flag is passed to showUpdateDialog before being cleared, so the dialog is told
        // whether this is the first prompt.
        UpdateManager.getInstance().checkVersion(mContext, false, new UpdateManager.UpdateCallback() {
            @Override
            public void checkUpdateStatus(boolean needUpdate) {
                if (needUpdate) {
                    UpdateManager.getInstance().showUpdateDialog(mContext, false, first);
                }
                first = false;
            }

            @Override
            public void checkPre() {

            }

            @Override
            public void checkEnd() {

            }

        });
    }

    /**
     * Defaults to true when nothing is stored, so the guide shows until guideHasBeenShow writes
     * false.
     */
    @Override
    public boolean isNeedGuide() {
        return SPUtil.getBoolean(mContext, SP_GUIDE_FILE_NAME, SP_GUIDE_KEY, true);
    }

    @Override
    public void guideHasBeenShow() {
        SPUtil.put(mContext, SP_GUIDE_FILE_NAME, SP_GUIDE_KEY, false);
    }

    /**
     * With no previous list, the answer is always "changed". Otherwise both lists are serialised
     * with Gson and the strings compared, so a reorder, a changed field or a null current list
     * (serialised as "null") all count as changes.
     */
    @Override
    public boolean isChangeTabList(List<ModuleItemV3> lastList, List<ModuleItemV3> currentList) {
        if (CollectionsWrapper.isEmpty(lastList)) {
            return true;
        }
        Gson gson = new Gson();
        String lastJson = gson.toJson(lastList);
        String currentJson = gson.toJson(currentList);
        return !TextUtils.equals(lastJson, currentJson);
    }

    /**
     * A null fragment is ignored, and otherwise the goods refresh is left to the fragment.
     */
    @Override
    public void refreshTabDataOfIndex(TabGoodsFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.refreshGoodsData();
    }


    /**
     * Each tab icon URL gets its own downloaded flag per image type, so a URL is fetched only once
     * across launches while the path of its type stays stored. The file paths sit under one fixed
     * key per type, so the last download wins.
     */
    @Override
    public void downLoadAndShowHomeBackground(List<ModuleItemV3> listTab) {
        // An empty or missing tab list empties both stored paths, so
        // isCacheSuccessBackgroundResource turns false and the header keeps its default skin.
        if (CollectionsWrapper.isEmpty(listTab)) {
            clearCacheBackgroundResource();
        } else {
            for (int i = 0; i < listTab.size(); i++) {
                String url = listTab.get(i).getItemIcon();
                String itemCode = listTab.get(i).getItemCode();
                // A single item without an icon URL or item code clears both paths and ends the
                // loop. Downloads already started for earlier items still finish and may write
                // their paths afterwards.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(itemCode)) {
                    clearCacheBackgroundResource();
                    return;
                } else {
                    boolean headerCache = SPUtil.getBoolean(mContext, "bwtHomeBusiness",
                            url + "MSX_HOME_HEADER_IMAGE", false);
                    boolean titleCache = SPUtil.getBoolean(mContext, "bwtHomeBusiness",
                            url + "MSX_HOME_NAVIGATION_IMAGE", false);
                    // Either flag counts as cached, so the URL is skipped once one of its two
                    // image types is stored, as long as the path of its type is still kept.
                    if ((headerCache || titleCache) && !TextUtils.isEmpty(SPUtil.getString(mContext, "bwtHomeBusiness", itemCode))) {
                        continue;
                    } else {
                        // The item code is handed to the downloader, and the type in the callback
                        // is matched against the two image type keys. Any other type stores
                        // nothing. The callbacks run after this method returns, so the paths may
                        // not exist yet when it finishes.
                        ImageDownLoad.getInstance().downLoadAsFile(itemCode, mContext,
                                url, new ImageDownLoad.ImageDownLoadCallback() {
                            @Override
                            public void onLoadSuccess(String type, File file) {
                                if (TextUtils.equals(type, "MSX_HOME_HEADER_IMAGE")) {
                                    SPUtil.put(mContext, "bwtHomeBusiness", url +
                                            "MSX_HOME_HEADER_IMAGE", true);
                                    SPUtil.put(mContext, "bwtHomeBusiness",
                                            "MSX_HOME_HEADER_IMAGE", file.getAbsolutePath());
                                    Logger.d(TAG, "首页菜单背景图片返回成功===" + file.getAbsolutePath());
                                } else if (TextUtils.equals(type, "MSX_HOME_NAVIGATION_IMAGE")) {
                                    SPUtil.put(mContext, "bwtHomeBusiness", url +
                                            "MSX_HOME_NAVIGATION_IMAGE", true);
                                    SPUtil.put(mContext, "bwtHomeBusiness",
                                            "MSX_HOME_NAVIGATION_IMAGE", file.getAbsolutePath());
                                    Logger.d(TAG, "首页导航title背景图片返回成功===" + file.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onLoadFail(Throwable e) {
                                // A failure resets both flags for this URL and empties both paths.
                                // The header then shows nothing new until both image types have
                                // been downloaded again.
                                SPUtil.put(mContext, "bwtHomeBusiness",
                                        url + "MSX_HOME_HEADER_IMAGE", false);
                                SPUtil.put(mContext, "bwtHomeBusiness", url +
                                        "MSX_HOME_NAVIGATION_IMAGE", false);
                                SPUtil.put(mContext, "bwtHomeBusiness",
                                        "MSX_HOME_NAVIGATION_IMAGE", "");
                                SPUtil.put(mContext, "bwtHomeBusiness",
                                        "MSX_HOME_HEADER_IMAGE", "");
                                Logger.d(TAG, e.getMessage());
                            }
                        });

                    }
                }
            }
        }
    }

    /**
     * Only the two path keys are emptied, and the per-URL downloaded flags stay as they are.
     */
    @Override
    public void clearCacheBackgroundResource() {
        SPUtil.put(mContext, "bwtHomeBusiness",
                "MSX_HOME_NAVIGATION_IMAGE", "");
        SPUtil.put(mContext, "bwtHomeBusiness",
                "MSX_HOME_HEADER_IMAGE", "");
    }

    /**
     * Both paths must be non-empty. One downloaded image type on its own is not enough to show
     * either skin.
     */
    @Override
    public boolean isCacheSuccessBackgroundResource() {
        String titlePath = SPUtil.getString(mContext, "bwtHomeBusiness",
                "MSX_HOME_NAVIGATION_IMAGE");
        String headerPath = SPUtil.getString(mContext, "bwtHomeBusiness",
                "MSX_HOME_HEADER_IMAGE");
        if (!TextUtils.isEmpty(titlePath) && !TextUtils.isEmpty(headerPath)) {
            return true;
        }
        return false;
    }

    /**
     * Uses a different preference file from the background cache. Pairs with loadLastTabListData
     * and isChangeTabList to detect tab changes between launches.
     */
    @Override
    public void saveLastTabList(List<ModuleItemV3> list) {
        SPUtil.put(mContext, "home_business_suzhou", "last_tab_list_data",
                new Gson().toJson(list));
    }


    /**
     * Returns null, not an empty list, when nothing has been saved, and isChangeTabList treats
     * that as a change.
     */
    @Override
    public List<ModuleItemV3> loadLastTabListData() {
        String json = SPUtil.getString(mContext, "home_business_suzhou",
                "last_tab_list_data");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json,
                new TypeToken<List<ModuleItemV3>>() {
                }.getType());
    }

    @Override
    public void showNetHeadResource() {
        // Nothing is shown unless both paths are stored. The files themselves are decoded on every
        // call rather than kept in memory.
        if (isCacheSuccessBackgroundResource()) {
            String titlePath = SPUtil.getString(mContext, "bwtHomeBusiness",
                    "MSX_HOME_NAVIGATION_IMAGE");
            Drawable titleDrawable = BitmapDrawable.createFromPath(titlePath);
            getView().showHomeHeadNavigationSkin(titleDrawable);
            String headerPath = SPUtil.getString(mContext, "bwtHomeBusiness",
                    "MSX_HOME_HEADER_IMAGE");
            Drawable headerDrawable = BitmapDrawable.createFromPath(headerPath);
            getView().showHomeHeadSkin(headerDrawable);
        }


    }


    @Override
    public void onResume() {
        // Starts the page trace that onPause ends, and refreshes the account from the server. The
        // result later arrives as a HomeBusinessAccountChangedEvent handled below.
        TraceManager.getInstance().onPageStart("home_page");
        HomeUserDataHelper.getInstance().updateAccountInfoFromService();
    }

    @Override
    public void onPause() {
        TraceManager.getInstance().onPageEnd("home_page");
    }


    /**
     * Runs on the main thread because it drives the view directly. Events for any other page are
     * dropped, since the module service posts one event type for every page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleGroupRefresh(ModuleGroupUpdateEvent event) {
        if (!TextUtils.equals(PAGE_URL, event.pageUrl)) {
            // 该组件不是首页模块配置
            return;
        }
        // Starts as an empty list, so a reply with no type-39 group sends an empty list to
        // downLoadAndShowHomeBackground, which clears the cached background.
        List<ModuleItemV3> tabList = new ArrayList<>();
        List<ModuleGroupV3> moduleGroups = event.moduleGroups;
        if (CollectionsWrapper.isEmpty(moduleGroups)) {
            getView().errorLoading();
            return;
        }

        // 首页模块组数据
        ModuleGroupV3 iconToolGroup = null; // 工具菜单(我的菜单)
        ModuleGroupV3 iconFunGroup = null; // 功能菜单(全部业务)
        // 首页顶部菜单
        ModuleGroupV3 topGroup = null; // 菜单入口

        ModuleGroupV3 tabBarGroup = null;
        ModuleGroupV3 carbonGroup = null;

        // If two groups share an item type, the later one wins. A type that is absent leaves its
        // variable null, and the view methods below then receive null.
        for (ModuleGroupV3 group : moduleGroups) {
            // 菜单需要排序 单独保存 其他数据暂时没有作特殊处理
            if (group.getItemType() == 35) {
                topGroup = group;
            } else if (group.getItemType() == 36) {
                iconToolGroup = group;
            } else if (group.getItemType() == 37) {
                iconFunGroup = group;
            } else if (group.getItemType() == 38) {
                tabBarGroup = group;
            } else if (group.getItemType() == 39) {
                tabList = group.getItemList();
            } else if (group.getItemType() == 0) {
                carbonGroup = group;
            }
        }
        getView().stopLoading();
        getView().refreshFinish();
        getView().showGuideView();
        downLoadAndShowHomeBackground(tabList);
        //更新我的、全部业务菜单的排序
        HomeBusinessDataHelper.getInstance().updateMenusFromService(mContext, iconToolGroup, iconFunGroup);
        getView().refreshMineMenus();
        if (iconFunGroup != null) {
            getView().fillBusinessData(iconFunGroup.getItemList());
        }
        getView().updateToolbar(topGroup);
        getView().updateToolbarRightData(tabBarGroup);
        getView().updateCarbonControlData(carbonGroup);
    }

    /**
     * Triggered when the menu editor saves. The stored group cache time is cleared before this
     * page's groups are re-requested, and the reply comes back through onModuleGroupRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeMenusChanged(HomeBusinessMenusChangedEvent event) {
        // 清除分组数据缓存时间
        CacheHelper.clearCacheTime(mContext);
        CommBizManager.getInstance().getModuleInfoByPageIdV3(mContext, PAGE_URL, true);
    }

    /**
     * Makes the same request as refreshData and onHomeMenusChanged. Results always return
     * asynchronously through the module-group event, never directly.
     */
    @Override
    public void initData() {
        CommBizManager.getInstance().getModuleInfoByPageIdV3(mContext, PAGE_URL, true);
    }

    @Override
    public void refreshData() {
        CommBizManager.getInstance().getModuleInfoByPageIdV3(mContext, PAGE_URL, true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccEvent event) {
        // 清除分组数据缓存时间
        CacheHelper.clearCacheTime(mContext);
        // 重新获取首页菜单
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoRefreshEvent event) {
        // When logged in, the header first shows the nickname with an empty account line.
        // onUserAccountChangedEvent fills that line in once the account refresh arrives.
        if (UserManager.getInstance(mContext).isLogin()) {
            HomeUserDataHelper.getInstance().updateAccountInfoFromService();
            getView().updateUserInfo(true, UserManager.getInstance(mContext).getUserInfo().getNickname(), "");
        } else {
            // On logout, the cache time and account detail are cleared before the groups are
            // re-requested, so the reloaded home page is built without the old user's data.
            CacheHelper.clearCacheTime(mContext);
            HomeUserDataHelper.getInstance().clearAccountDetail();
            getView().updateUserInfo(false, "", "");
            // 重新获取首页数据，防止首页数据由于退出登录等因素数据同步异常
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountChangedEvent(HomeBusinessAccountChangedEvent event) {
        // 已经开通低碳积分账户
        AccountResponse.AccountDetailBean accountDetail = HomeUserDataHelper.getInstance().getAccountDetail();
        if (accountDetail.isCarbonOpened()) {
            getView().changeCarbonStatus(true);
            // The mileage and balance are inserted as strings. For example, a display mileage of
            // "12公里" and a balance of "30" yield "你已乘坐12公里，积累30碳积分".
            String accountMessage = String.format("你已乘坐%1$s，积累%2$s碳积分",
                    accountDetail.getTotalMileageDisplay(), accountDetail.getCarbonBalance());
            getView().updateUserInfo(true, UserManager.getInstance(mContext).getUserInfo().getNickname(), accountMessage);
        } else {
            getView().changeCarbonStatus(false);
            String accountMessage = "点此开通碳减排账户，低碳出行，享普惠权益";
            getView().updateUserInfo(true, UserManager.getInstance(mContext).getUserInfo().getNickname(), accountMessage);
        }
    }
}
