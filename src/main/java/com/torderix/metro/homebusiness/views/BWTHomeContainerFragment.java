/*
 * Hosts the home screen: a collapsible app bar holding the toolbar and head view, above a tab
 * indicator and a ViewPager of per-tab goods fragments, all inside a pull-to-refresh layout
 * covered by a loading-status overlay. onCreateView binds the views and creates the presenter,
 * which then drives the screen through the HomeContainerContract.View callbacks implemented here:
 * toolbar data, head skins, menus, tab list, loading states, the message badge and the first-run
 * guide. Pull-to-refresh and the reload button on the status overlay both end in
 * presenter.refreshData. fillBusinessData either rebuilds every tab or refreshes only the current
 * one. The tab state lives in fragmentList, tabItemModels and mCurrentPosition, and these are kept
 * in step by clearCollection and the rebuild loop.
 */
package com.torderix.metro.homebusiness.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderix.business.adapter.RecommendPagerAdapter;
import com.torderix.business.model.tab.TabStyleCenter;
import com.torderix.business.model.tab.TabStyleStrategy;
import com.torderix.business.utils.CollectionsWrapper;
import com.torderix.business.views.TabGoodsFragment;
import com.torderix.business.widget.FixAppBarLayoutBehavior;
import com.torderix.business.widget.Indicator.TorderixTabIndicator;
import com.torderix.business.widget.Indicator.OnTabselected;
import com.torderix.business.widget.Indicator.model.TabItemModel;
import com.torderix.business.widget.refresh.BwtRefreshLayout;
import com.torderix.business.widget.startloading.Start;
import com.torderix.loading.Loading;
import com.torderix.loading.ReloadListener;
import com.torderix.loading.callback.IStatus;
import com.torderix.loading.callback.StatusError;
import com.torderix.loading.callback.StatusSuccess;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homebusiness.HomeBusinessManager;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.homebusiness.R2;
import com.torderix.metro.homebusiness.components.OnListItemClickListener;
import com.torderix.metro.homebusiness.components.badgeView.BadgeView;
import com.torderix.metro.homebusiness.components.head.HomeHeadView;
import com.torderix.metro.homebusiness.components.toolbar.HomeBusinessToolbar;
import com.torderix.metro.homebusiness.contract.HomeContainerContract;
import com.torderix.metro.homebusiness.data.HomeBusinessDataHelper;
import com.torderix.metro.homebusiness.presenter.BWTHomeContainerPresenter;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.guide.SimpleGuideView;
import com.torderix.msx.uiwidget.utils.MenuTransformer;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页容器Fragment
 *
 */
public class BWTHomeContainerFragment extends BaseFragment implements HomeContainerContract.View, OnRefreshListener, ReloadListener {

    private static final String TAG = BWTHomeContainerFragment.class.getSimpleName();

    /**
     * A new presenter is created and attached in initView each time the view is built, and it is
     * detached in onDestroyView; the lifecycle methods null-check it because it does not exist
     * before the first onCreateView.
     */
    public BWTHomeContainerPresenter mPresenter;

    /**
     * Set in onAttach(Context); startLocation, the menu-click listeners and the badge all use it.
     */
    private Context mContext;

    /**
     * Set only through the Activity overload of onAttach; startLocation and initGuide do nothing
     * while it is null.
     */
    private Activity mActivity;
    /**
     * 下拉刷新页面
     */
    @BindView(R2.id.srl_container)
    BwtRefreshLayout srlContainer;
    /**
     * toolbar导航栏
     */
    @BindView(R2.id.view_toolbar)
    HomeBusinessToolbar viewToolbar;

    @BindView(R2.id.topHeadView)
    HomeHeadView mHeadView;
    /**
     * 自定义Tab
     */
    @BindView(R2.id.bpTabIndicator)
    TorderixTabIndicator torderixTabIndicator;

    @BindView(R2.id.viewPager)
    ViewPager viewPager;

    @BindView(R2.id.container_fragment_root_view)
    LinearLayout mRootView;

    @BindView(R2.id.appbarlayout)
    AppBarLayout appBarLayout;

    /**
     * Wraps mRootView with status views; startLoading, stopLoading and errorLoading switch between
     * the Start, StatusSuccess and StatusError states.
     */
    private Loading loading;

    //当前tab所在位置
    private int mCurrentPosition = 0;

    /**
     * Menus after MenuTransformer.transform(menus, 2); the mine-menu click listener looks
     * positions up in this list, not in the raw list handed to the head view.
     */
    private List<ModuleItemV3> resetMines;

    /**
     * Index i here always pairs with index i in fragmentList, because the rebuild loop adds to
     * both lists together or to neither.
     */
    private List<TabItemModel> tabItemModels = new ArrayList<>();

    private BadgeView badgeView;

    private List<Fragment> fragmentList = new ArrayList<>();

    public BWTHomeContainerFragment() {
    }

    /**
     * Returns null until initView has bound the views.
     */
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_business_container_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Location is only started while attached to both a context and an activity; any exception
        // is swallowed so that the refresh in onRefresh still runs.
        if (mContext != null && mActivity != null) {
            try {
                TorderixLocation.getInstance(mContext).startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter attached in initView; the next onCreateView creates a new one.
        mPresenter.detachView();
        super.onDestroyView();
    }

    private void initView(View view) {
        // Must run first: every @BindView field used below stays null until this fills it in.
        ButterKnife.bind(this, view);

        // 动态设置行为
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Replaces the app bar's behavior through its CoordinatorLayout params, so appBarLayout's
        // parent has to be a CoordinatorLayout or the cast above fails.
        FixAppBarLayoutBehavior behavior = new FixAppBarLayoutBehavior();
        //设置给appBarLayout
        layoutParams.setBehavior(behavior);

        mPresenter = new BWTHomeContainerPresenter();
        mPresenter.attachView(this);
        loading = Loading.get(mRootView);
        // The screen starts in the Start status until the presenter calls stopLoading or
        // errorLoading.
        loading.status(Start.class);
        // A tap on the reload view comes back through onReloadClick, which refetches everything.
        loading.setReloadListener(this);

        srlContainer.init();
        // Only pull-down refresh is used; load-more is turned off.
        srlContainer.setEnableLoadMore(false);
        srlContainer.setOnRefreshListener(this);
        viewToolbar.setLeftText(HomeBusinessManager.getInstance().getCityName());
        mHeadView = view.findViewById(R.id.topHeadView);
        mHeadView.setAllMenusButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head view's "all menus" button opens the menu edit screen.
                startActivity(new Intent(mContext, BWTHomeMenuEditActivity.class));
            }
        });

        // Issued last, once the presenter, the loading overlay and the refresh listener are all in
        // place.
        mPresenter.showNetHeadResource();
    }


    /**
     * 首次启动，启动引导页
     */
    private void initGuide() {
        // The guide is skipped when there is no activity or the activity is closing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        try {
            showGuide(mActivity, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // If the guide fails to display, it is still recorded as shown so it is not tried
            // again.
            mPresenter.guideHasBeenShow();
        }

    }

    /**
     * Runs the two-step guide. Step 0 highlights the head view's mine menu, and its next button
     * hides that step and calls back in with step 1. Any other step value highlights the tab
     * indicator, and its button simply hides it.
     */
    private void showGuide(final Activity activity, int step) {
        if (step == 0) {
            View mineView = mHeadView.getMineMenuView();
            final SimpleGuideView guideView1 = new SimpleGuideView(activity);
            final SimpleGuideView.Target target1 = new SimpleGuideView.Target(mineView, BitmapFactory.decodeResource(getResources(), R.drawable.home_business_guide_1), SimpleGuideView.TargetGravity.BOTTOM, SimpleGuideView.TargetShape.RECTANGLE_ROUND);
            //扩展高度
            target1.setGuideOffsetY(DensityUtil.dp2px(activity, 21));
            //扩展宽度
            target1.setPadding(DensityUtil.dp2px(activity, 3));
            guideView1.addTarget(target1);
            SimpleGuideView.DismissTarget dismissTarget = new SimpleGuideView.DismissTarget(mineView, BitmapFactory.decodeResource(getResources(), R.drawable.home_business_next_btn_icon), new SimpleGuideView.OnDismissClickListener() {
                @Override
                public void onDismiss() {
                    //点击后进入引导2,隐藏当前引导1
                    guideView1.hide();
                    showGuide(activity, 1);
                }
            }, SimpleGuideView.TargetGravity.BOTTOM);
            // dp values are converted to pixels, so on a density of 3 this button sits 672 px
            // below its anchor.
            dismissTarget.setOffsetY(DensityUtil.dp2px(activity, 224));
            guideView1.setDismissTarget(dismissTarget);
            guideView1.show();
        } else {
            final SimpleGuideView guideView2 = new SimpleGuideView(activity);
            final SimpleGuideView.Target target2 = new SimpleGuideView.Target(torderixTabIndicator, BitmapFactory.decodeResource(getResources(), R.drawable.home_business_guide_2), SimpleGuideView.TargetGravity.BOTTOM, SimpleGuideView.TargetShape.RECTANGLE_ROUND);
            //扩展高度
            target2.setGuideOffsetY(DensityUtil.dp2px(activity, 27));
            //扩展宽度
            target2.setPadding(DensityUtil.dp2px(activity, 3));
            guideView2.addTarget(target2);
            SimpleGuideView.DismissTarget dismissTarget = new SimpleGuideView.DismissTarget(torderixTabIndicator, BitmapFactory.decodeResource(getResources(), R.drawable.home_business_next_btn_icon), new SimpleGuideView.OnDismissClickListener() {
                @Override
                public void onDismiss() {
                    guideView2.hide();
                }
            }, SimpleGuideView.TargetGravity.BOTTOM);
            // Same placement rule as step 0, but 168 dp down for the second step.
            dismissTarget.setOffsetY(DensityUtil.dp2px(activity, 168));
            guideView2.setDismissTarget(dismissTarget);
            guideView2.show();
        }
    }

    @Override
    public void refreshFinish() {
        // Tolerates calls made before the views are bound.
        if (srlContainer != null) {
            srlContainer.finishRefresh();
        }
    }

    @Override
    public void showFailView() {
    }

    @Override
    public void finishLoadMore() {
        if (srlContainer != null)
            srlContainer.finishLoadMore();
    }

    @Override
    public Activity getCurActivity() {
        return getActivity();
    }

    @Override
    public void refreshMineMenus() {
        // The position passed to onItemClick is read against resetMines; the click also records a
        // statistic under the item code.
        OnListItemClickListener itemClickListener = new OnListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ModuleItemV3 mineMenu = resetMines.get(position);
                RouterUtil.navigateByModuleItemV3(mContext, mineMenu);
                Util.addStatistics(mineMenu.getItemCode());
            }
        };
        List<ModuleItemV3> menus = HomeBusinessDataHelper.getInstance().getMineMenus();
        resetMines = MenuTransformer.transform(menus, 2);
        mHeadView.refreshMineMenus(menus, itemClickListener);
    }

    @Override
    public void updateToolbar(ModuleGroupV3 moduleGroupV3) {
        viewToolbar.setToolbarData(moduleGroupV3);
    }

    @Override
    public void updateToolbarRightData(ModuleGroupV3 moduleGroupV3) {
        viewToolbar.setRightIconData(moduleGroupV3);
    }

    @Override
    public void fillBusinessData(List<ModuleItemV3> moduleV3List) {
        try {
            // An empty list leaves the current tabs and pages untouched.
            if (CollectionsWrapper.isEmpty(moduleV3List)) {
                return;
            }

            // Rebuilds when the tab list differs from the saved one, or when mCurrentPosition is
            // not a valid page index. On the first call fragmentList is empty, so 0 >= 0 forces a
            // rebuild even if the list matches the saved one.
            if (mPresenter.isChangeTabList(mPresenter.loadLastTabListData(), moduleV3List)
                    || mCurrentPosition < 0 || mCurrentPosition >= fragmentList.size()) {
                //重新建立tab list,清除当前的数据
                mPresenter.saveLastTabList(moduleV3List);
                // Removes every old child fragment in one transaction; commitAllowingStateLoss
                // lets this happen even after state has been saved.
                if (!CollectionsWrapper.isEmpty(fragmentList)) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    for (Fragment fragment : fragmentList) {
                        transaction.remove(fragment);
                    }
                    transaction.commitAllowingStateLoss();
                }

                // Also resets mCurrentPosition to 0, so setSelection below always selects the
                // first tab after a rebuild.
                clearCollection();

                for (ModuleItemV3 moduleItemV3 : moduleV3List) {
                    //Tab栏目
                    TabItemModel tabItemModel = new TabItemModel(moduleItemV3.getItemName(), moduleItemV3.getItemIcon());
                    tabItemModel.setEvent(moduleItemV3.getItemDesc());
                    String itemCode = moduleItemV3.getItemCode();

                    //策略
                    TabStyleStrategy tabStyleStrategy = TabStyleCenter.getInstance().getStrategy(moduleItemV3.getRemark());
                    // Items whose remark has no strategy get neither a tab nor a page, which keeps
                    // both lists aligned; for example, 4 items with one unknown remark give 3 tabs
                    // and 3 pages.
                    if (tabStyleStrategy != null) {
                        fragmentList.add(TabGoodsFragment.getInstance(tabStyleStrategy, itemCode));
                        //添加tabItem数据
                        tabItemModels.add(tabItemModel);
                    }
                }
                RecommendPagerAdapter pagerAdapter = new RecommendPagerAdapter(getChildFragmentManager(), fragmentList);
                viewPager.setAdapter(pagerAdapter);
                // Keeps every page alive, so 3 tabs give a limit of 2; ViewPager raises any value
                // below 1 to 1.
                viewPager.setOffscreenPageLimit(fragmentList.size() - 1);

                torderixTabIndicator.setColors(getResources().getColor(R.color.color_12818b));
                torderixTabIndicator.setViewPager(viewPager);
                torderixTabIndicator.tabs(tabItemModels);
                torderixTabIndicator.setSelection(mCurrentPosition);

                // Tab taps record the tab's trace event, then keep mCurrentPosition and the pager
                // on the same page.
                torderixTabIndicator.setOnTabSelectedListener(new OnTabselected() {
                    @Override
                    public void onTabSelected(int position) {
                        TraceManager.getInstance().onEvent(tabItemModels.get(position).getEvent());
                        mCurrentPosition = position;
                        viewPager.setCurrentItem(position);
                    }
                });
            } else {
                //刷新当前的tab栏数据
                mPresenter.refreshTabDataOfIndex((TabGoodsFragment) fragmentList.get(mCurrentPosition));
            }
        } catch (Exception e) {
            // Any failure while building tabs is logged and not rethrown, which leaves the tabs in
            // whatever state they had reached.
            e.printStackTrace();
            Logger.e("BWTHomeContainerFragment", getClass().getSimpleName(), "fillBusinessData", e.getMessage());
        }
    }

    @Override
    public void showHomeHeadNavigationSkin(Drawable resource) {
        // A null drawable keeps the current background.
        if (resource != null) {
            viewToolbar.setBackground(resource);
        }
    }

    @Override
    public void showHomeHeadSkin(Drawable resource) {
        if (resource != null) {
            mHeadView.setBackground(resource);
        }
    }

    /**
     * 清空tabItem数据集合
     */
    private void clearCollection() {
        // Empties both tab lists together and resets the selection, so they stay index-aligned.
        tabItemModels.clear();
        fragmentList.clear();
        mCurrentPosition = 0;
    }

    @Override
    public void setCurrentViewPager(int position) {
        if (viewPager != null) {
            // Ends any running refresh before switching pages; nothing happens before the pager is
            // bound.
            srlContainer.finishRefresh();
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-down first restarts location, then asks the presenter for fresh data.
        startLocation();
        mPresenter.refreshData();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }

    }

    /**
     * 刷新用户登录信息
     *
     * @param isLoginAuthed
     * @param nickName
     * @param avatarUrl
     */
    @Override
    public void updateUserInfo(boolean isLoginAuthed, String nickName, String avatarUrl) {
        mHeadView.updateUserInfo(isLoginAuthed, nickName, avatarUrl);
    }

    @Override
    public void updateCarbonControlData(ModuleGroupV3 carbonGroup) {
        mHeadView.updateCarbonControlData(carbonGroup);
    }

    /**
     * 改变低碳开关状态
     *
     * @param isOpen
     */
    @Override
    public void changeCarbonStatus(boolean isOpen) {
        mHeadView.changeCarbonStatus(isOpen);
    }

    @Override
    public void startLoading() {
        if (loading != null)
            loading.status(Start.class);
    }

    @Override
    public void stopLoading() {
        if (loading != null)
            loading.status(StatusSuccess.class);
    }

    @Override
    public void errorLoading() {
        if (loading != null)
            loading.status(StatusError.class);
    }

    /**
     * 设置消息角标小红点
     */
    @Override
    public void showMessageRedIcon() {
        // The badge attaches to the toolbar's message icon, found by its code; if there is no such
        // icon, nothing is shown.
        View icon = viewToolbar.getRightIconByCode("MSX_HOME_NAVIGATION_RIGHT_BUTTON_MESSAGE");
        if (icon != null) {
            // The badge is created and attached once, then reused. setEnableShowNum(false) makes
            // it a plain dot, and setHideOnNull(false) here is reversed by dismissMessageRedIcon.
            if (badgeView == null) {
                badgeView = new BadgeView(mContext);
                badgeView.setEnableShowNum(false);
                badgeView.setTargetView(icon);
            }
            badgeView.setHideOnNull(false);
        }
    }

    /**
     * 隐藏目标View上的小红点
     */
    @Override
    public void dismissMessageRedIcon() {
        if (badgeView != null) {
            badgeView.setHideOnNull(true);
        }
    }

    @Override
    public void showGuideView() {
        //显示引导页
        if (mPresenter != null && mPresenter.isNeedGuide()) {
            // The guide is marked as shown before it is displayed, so it appears at most once;
            // posting to the head view delays it until pending layout has run, so the targets have
            // their positions.
            mPresenter.guideHasBeenShow();
            mHeadView.post(new Runnable() {
                @Override
                public void run() {
                    initGuide();
                }
            });
        }
    }

    @Override
    public void onReloadClick(Class<? extends IStatus> statusClass) {
        // Every status view's reload tap triggers a full refresh, whatever the status class.
        if (mPresenter != null)
            mPresenter.refreshData();
    }


}
