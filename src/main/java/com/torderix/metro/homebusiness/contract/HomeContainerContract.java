/*
 * An MVP contract for the home container screen. The abstract Presenter covers loading and
 * refreshing data and the header skin, tracks the first-run guide, and stores the last tab list
 * for comparison. View is what the screen exposes so the presenter can drive loading states, tabs,
 * toolbar, user info and skins. Presenter is typed to this contract's own View, so a presenter can
 * call every screen method here without casting.
 */
package com.torderix.metro.homebusiness.contract;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.torderix.business.views.TabGoodsFragment;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;

import java.util.List;

/**
 * 描述:首页 契约
 */
public interface HomeContainerContract {
    /**
     * The tab-list trio loadLastTabListData, isChangeTabList and saveLastTabList lets a caller
     * compare a fresh list with the stored one before saving it. The background trio does the same
     * for the cached header skin.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        /**
         * 初始化数据
         */
        public abstract void initData();

        /**
         * 刷新数据
         */
        public abstract void refreshData();

        /**
         * 刷新指定的Tab
         */
        public abstract void refreshTabDataOfIndex(TabGoodsFragment fragment);

        /**
         * 下载并展示头部皮肤
         */
        public abstract void downLoadAndShowHomeBackground(List<ModuleItemV3> tabList);

        /**
         * 显示网络图片
         */
        public abstract void showNetHeadResource();

        /**
         * 判断是否有缓存
         */
        public abstract boolean isCacheSuccessBackgroundResource();


        /**
         * 新手引导是否展示
         */
        public abstract boolean isNeedGuide();

        /**
         * 新手引导已展示
         */
        public abstract void guideHasBeenShow();

        /**
         * 清除缓存头部背景图
         */
        public abstract void clearCacheBackgroundResource();

        /**
         * 比较上一次和这一次的列表
         */
        public abstract boolean isChangeTabList(List<ModuleItemV3> lastList, List<ModuleItemV3> currentList);

        /**
         * 读取上一次的列表
         */
        public abstract List<ModuleItemV3> loadLastTabListData();

        /**
         * 保存tab列表
         */
        public abstract void saveLastTabList(List<ModuleItemV3> tabList);

        /**
         * Pause and resume hooks on the presenter; the contract itself fixes no behaviour for
         * them.
         */
        public abstract void onPause();

        public abstract void onResume();
    }

    /**
     * updateToolbar and updateToolbarRightData take the same ModuleGroupV3 as
     * HomeBusinessToolbar's setToolbarData and setRightIconData. updateUserInfo has the same
     * parameters as HomeBusinessUserInfoView.setUserInfo, and changeCarbonStatus matches its
     * carbon toggle.
     */
    interface View extends BaseView {
        /**
         * 启动加载框
         */
        void startLoading();

        /**
         * 关闭加载框
         */
        void stopLoading();

        /**
         * 刷新结束
         */
        void refreshFinish();

        /**
         * 加载更多结束
         */
        void finishLoadMore();

        /**
         * 显示网络错误无网络
         */
        void showFailView();

        /**
         * 填充业务tab
         *
         * @param moduleItemV3List 集合
         */
        void fillBusinessData(List<ModuleItemV3> moduleItemV3List);

        /**
         * 更新toolbar
         */
        void updateToolbar(ModuleGroupV3 toolbarBean);

        /**
         * 更新用户信息
         */
        void updateUserInfo(boolean isLogin, String userName, String userDesc);

        /**
         * 更新碳惠行配置
         */
        void updateCarbonControlData(ModuleGroupV3 carbonGroup);

        /**
         * 更新toolbar右边按钮数据
         */
        void updateToolbarRightData(ModuleGroupV3 toolbarsMenus);

        /**
         * 显示头部皮肤
         */
        void showHomeHeadSkin(Drawable drawable);

        /**
         * 显示头部导航皮肤
         */
        void showHomeHeadNavigationSkin(Drawable drawable);

        /**
         * 显示有消息红点
         */
        void showMessageRedIcon();

        /**
         * 消除消息红点
         */
        void dismissMessageRedIcon();

        /**
         * 获取当前页面
         */
        Activity getCurActivity();

        /**
         * 刷新我的页面
         */
        void refreshMineMenus();

        /**
         * Separate from showFailView, which is documented for the no-network case.
         */
        void errorLoading();

        /**
         * currentItem is the index of the pager page to select.
         */
        void setCurrentViewPager(int currentItem);

        /**
         * 展示新手引导的界面
         */
        void showGuideView();

        /**
         * 设置碳惠行当前的状态
         */
        void changeCarbonStatus(boolean isOpen);
    }
}
