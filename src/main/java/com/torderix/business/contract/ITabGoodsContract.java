/*
 * MVP contract for a goods tab: the presenter loads pages of GoodsModelGroupData, with or without
 * the recommendation endpoint, and drives the view's loading, refresh and load-more states. The
 * view receives each page through fillGoodsData. The presenter also keeps a cache of loaded data,
 * can reset paging, and reports which items were seen.
 */
package com.torderix.business.contract;

import com.torderix.business.model.GoodsModelGroupData;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

public interface ITabGoodsContract {

    /**
     * Extends BaseView, so implementations also provide the toast and alert dialog used by
     * ApiErrorConsumer.
     */
    interface View extends BaseView {

        /**
         * 填充数据
         *
         * @param data
         * @param isRefresh 是否刷新（替换而非追加）
         */
        void fillGoodsData(List<GoodsModelGroupData> data, boolean isRefresh);

        /**
         * 无更多数据
         */
        void noMoreData();

        /**
         * 设置加载更多
         *
         * @param isEnable true-可以加载更多，false-禁止加载更多
         */
        void setEnableLoadMore(boolean isEnable);

        /**
         * 加载完成
         */
        void finishLoadMore();

        /**
         * 开始加载
         */
        void startLoading();

        /**
         * 加载成功
         */
        void successLoading();

        /**
         * 没有数据
         */
        void emptyLoading();

        /**
         * 刷新Goods数据
         */
        void refreshGoodsData();

        /**
         * 恢复没有更多数据
         */
        void resetNoMoreData();

        /**
         * 加载更多没有更多
         */
        void finishLoadMoreWithNoMoreData();


    }

    /**
     * Bound to a View through AbstractPresenter; each no-argument load method sits beside an
     * overload that takes a flag for showing the loading box.
     */
    abstract class Presenter extends AbstractPresenter<View> {

        /**
         * 加载商品
         */
        public abstract void loadGoodsData();

        /**
         * 加载商品，有推荐接口
         */
        public abstract void loadRecommendGoodsData();



        /**
         * 加载数据
         * @param isShowLoading 是否显示加载框
         */
        abstract public void loadGoodsData(boolean isShowLoading);



        /**
         * 加载数据，有推荐的接口
         * @param isShowLoading 是否显示加载框
         */
        abstract public void loadRecommendGoodsData(boolean isShowLoading);



        /**
         * 保存缓存加载数据
         */
        public abstract void saveCacheLoadData(List<GoodsModelGroupData> data);

        /**
         * 读取缓存加载数据
         */
        public abstract List<GoodsModelGroupData> loadCacheData();

        public abstract void resetPage();

        /**
         * indexs are positions of the seen items within goodsModelGroupDataList.
         */
        public abstract void reportSee(int[]indexs,List<GoodsModelGroupData> goodsModelGroupDataList);
    }

}
