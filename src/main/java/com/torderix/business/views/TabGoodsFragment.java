/*
 * Shows one category tab's goods list: the tab style strategy and category id arrive as fragment
 * arguments, a TabGoodsPresenter loads pages and calls back into the view methods here, and
 * TabGoodsAdapter holds the rows. Load-more from the refresh layout and retry from the loading
 * overlay both go back to the presenter, which loads recommend data for the staggered-grid style
 * and plain goods data for any other. When scrolling stops, after a refresh and on a later resume,
 * the visible index range is reported, banner ads that came into view start playing and log an
 * exposure, and banners that left view stop. A float button appears once the list is scrolled past
 * twice the screen height.
 */
package com.torderix.business.views;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.business.adapter.TabGoodsAdapter;
import com.torderix.business.baseui.BaseBusinessFragment;
import com.torderix.business.constant.IntentKey;
import com.torderix.business.contract.ITabGoodsContract;
import com.torderix.business.event.HomeBusinessContainerExpandEvent;
import com.torderix.business.model.AdBannerItemData;
import com.torderix.business.model.BaseGoodsItemData;
import com.torderix.business.model.GoodsModelGroupData;
import com.torderix.business.model.tab.TabStyleStaggeredGridStrategy;
import com.torderix.business.model.tab.TabStyleStrategy;
import com.torderix.business.presenter.TabGoodsPresenter;
import com.torderix.business.utils.AdUtils;
import com.torderix.business.utils.CollectionsWrapper;
import com.torderix.business.utils.ToolBox;
import com.torderix.business.widget.refresh.BwtRefreshLayout;
import com.torderix.business.widget.startloading.Empty;
import com.torderix.business.widget.startloading.StatusStartSu;
import com.torderix.businesslib.R;
import com.torderix.loading.Loading;
import com.torderix.loading.ReloadListener;
import com.torderix.loading.callback.IStatus;
import com.torderix.loading.callback.StatusSuccess;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.msx.uiwidget.components.banner.BwtCommBanner;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view, the refresh layout's load-more listener and the loading
 * overlay's reload listener.
 */
public class TabGoodsFragment extends BaseBusinessFragment implements ITabGoodsContract.View, OnLoadMoreListener, ReloadListener {

    private TabStyleStrategy mTabStyleStrategy;

    RecyclerView recyclerGoodsList;

    private BwtRefreshLayout refreshView;

    private FrameLayout flGoodsParent;

    private TabGoodsAdapter mAdapter;

    private Loading loading;

    private TabGoodsPresenter mPresenter;

    /**
     * Category id from the arguments, handed to the presenter when it is built.
     */
    private String mCateId;
    /**
     * False until the first resume while visible; that first resume only sets it, and every later
     * one re-reports exposure, since the first report comes from fillGoodsData after a refresh.
     */
    protected boolean isLoad;
    private View floatButton;

    private final String Tag = "TabGoodsFragment";
    /**
     * Sum of every vertical scroll delta since the listener was attached, so scrolling up
     * subtracts and it tracks how far the list sits below its top.
     */
    private int totalDistance = 0;
    /**
     * Twice the display height, for example 3840px on a 1920px-tall screen; the float button shows
     * only beyond this distance.
     */
    private int maxHeight;

    /** 广告的cache */
    private List<WeakReference<BwtCommBanner>> adViewCache = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.home_business_fragment_recommend_layout;
    }

    /**
     * The keys must match those read in getIntentData.
     */
    public static Fragment getInstance(TabStyleStrategy styleStrategy, String cateId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentKey.KEY_BUNDLE_PARAMS, styleStrategy);
        bundle.putString(IntentKey.KEY_CATEID_PARAMS, cateId);
        TabGoodsFragment fragment = new TabGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initiatedView() {
        // Order matters: views must be found before refresh and loading are set up, getIntentData
        // must run before initPresenter (which needs mCateId) and before the strategy is read
        // below, and mAdapter must exist before the span lookup calls getData on it.
        initView();
        initRefresh();
        initLoading();
        getIntentData();
        initPresenter();

        // 商品列表数据
        mAdapter = new TabGoodsAdapter(this);

        recyclerGoodsList.setAdapter(mAdapter);
        // With no item animator, inserted and changed rows appear without animation.
        recyclerGoodsList.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = mTabStyleStrategy.getLayoutManager();
        //recyclerView 的间距
        initItemDecoration(layoutManager, mTabStyleStrategy.getItemDecoration());

        recyclerGoodsList.setLayoutManager(layoutManager);
        maxHeight = ToolBox.getDisplayHeight() * 2;
        initScollListener();
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //滚动到列表顶部
                recyclerGoodsList.smoothScrollToPosition(0);
                //重置分类tab 的显示状态
                EventBus.getDefault().post(new HomeBusinessContainerExpandEvent(true));
            }
        });

    }


    private void initScollListener() {
        // Reports exposure only when the list comes to rest, not on every frame.
        RecyclerView.OnScrollListener onReportListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //推荐tab,滑动的数据
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    //需要上报的数据源
                    List<GoodsModelGroupData> reportData = mAdapter.getData();
                    //当前展示的index
                    int[] visibleRange = ToolBox.getFirstAndLastVisibleItemIndexWithLayoutManager(layoutManager);
                    // The presenter gets the visible first and last indexes together with the
                    // whole data list and picks the rows itself.
                    mPresenter.reportSee(visibleRange, reportData);

                }

            }
        };


        // A separate idle listener for ads, so ad playback and exposure logging follow the same
        // scroll stops as the report above.
        RecyclerView.OnScrollListener adListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    handleVisibleAdView(layoutManager);
                }
            }
        };
        recyclerGoodsList.addOnScrollListener(onReportListener);
        recyclerGoodsList.addOnScrollListener(adListener);
        recyclerGoodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shown while totalDistance exceeds maxHeight, hidden otherwise, including after a
                // scroll back toward the top.
                totalDistance += dy;
                if (totalDistance > maxHeight){
                    floatButton.setVisibility(View.VISIBLE);
                }else{
                    floatButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 处理广告位的越显示逻辑
     */
    private void handleVisibleAdView(RecyclerView.LayoutManager layoutManager) {
        // Compares the banners visible now with adViewCache from the previous pass: newly visible
        // ones start playing and log exposure, ones no longer visible stop, then the cache is
        // replaced by the current set.
        int[] firstAndLastVisibleItemIndexWithLayoutManager = ToolBox.getFirstAndLastVisibleItemIndexWithLayoutManager(layoutManager);
        //所有显示的广告位
        List<BwtCommBanner> adViewByIndex = AdUtils.getAdViewByIndex(layoutManager, firstAndLastVisibleItemIndexWithLayoutManager);
        //上次上报完之后,的广告位,和当前的接取,找出不同的广告位
        //获取新添加的广告位
        List<BwtCommBanner> addAdView = AdUtils.getAddAdView(adViewByIndex, adViewCache);
        //获取不再显示的广告位
        List<BwtCommBanner> deleteAdView = AdUtils.getDeleteAdView(adViewByIndex, adViewCache);

        //开始处理广告的逻辑,将需要新添加的广告位 ,开启轮播
        for (BwtCommBanner bwtCommBanner : addAdView) {
            // A banner that stayed visible since the last pass is not in addAdView, so it is
            // neither restarted nor logged twice.
            bwtCommBanner.setPlaying(true);
            List data = bwtCommBanner.getData();
            // Exposure is logged only for a banner holding exactly one item that is an
            // AdBannerItemData; the view's tag becomes the position, or "" when there is no tag.
            if (data != null && data.size() == 1) {
                Object o = data.get(0);
                if (o instanceof AdBannerItemData) {
                    AdBannerItemData adBannerItemData = (AdBannerItemData) o;
                    Object tag = bwtCommBanner.getTag();
                    String position = "";
                    if (tag != null) {
                        position = tag.toString();
                    }
                    TorderixAdManager.getInstance().addLogs(1, adBannerItemData.advertisementId, position, adBannerItemData.adMaterielId);

                }
            }

        }

        //将不再显示的广告位停止轮播
        for (BwtCommBanner bwtCommBanner : deleteAdView) {
            //图片不变,关闭自动轮播,暂停自动播放
            bwtCommBanner.setPlaying(false);
        }

        // Rebuilt with weak references so the cache never keeps recycled banner views alive.
        adViewCache = new ArrayList<>();
        //将广告的缓存更新为这次广告的缓存 ,等待下次进行比较
        for (BwtCommBanner bwtCommBanner : adViewByIndex) {
            adViewCache.add(new WeakReference<>(bwtCommBanner));
        }


    }

    /**
     * Must run after getIntentData so mCateId is set; the presenter reports back through this
     * fragment's view methods.
     */
    private void initPresenter() {
        mPresenter = new TabGoodsPresenter(getContext(), mCateId);
        mPresenter.attachView(this);
    }

    private void initView() {
        recyclerGoodsList = mRootView.findViewById(R.id.recycler_goods_list);
        refreshView = mRootView.findViewById(R.id.refreshview);
        flGoodsParent = mRootView.findViewById(R.id.fl_goods_parent);
        floatButton = mRootView.findViewById(R.id.floatButton);
    }

    private void initLoading() {
        loading = Loading.get(flGoodsParent);
        loading.setReloadListener(this);
    }

    /**
     * Pull-to-refresh is off; the layout is used only for load-more, which calls onLoadMore.
     */
    private void initRefresh() {
        refreshView.init();
        refreshView.setEnableRefresh(false);
        refreshView.setEnableLoadMore(true);
        refreshView.setOnLoadMoreListener(this);
    }

    /**
     * Grid layouts get the span lookup and spacing below; any other layout uses the decoration
     * supplied by the strategy, and a null layout manager gets none.
     */
    private void initItemDecoration(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration) {
        if (layoutManager == null) {
            return;
        }
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A full-width banner row with a non-null adBanner takes every column; all
                    // other rows take one. The position is read from the adapter's current list,
                    // so it must lie inside it.
                    List<GoodsModelGroupData> data = mAdapter.getData();
                    if (!CollectionsWrapper.isEmpty(data)) {
                        GoodsModelGroupData goodsModelGroupData = data.get(position);
                        if (goodsModelGroupData.typeInRecommendGoods() == BaseGoodsItemData.TYPE_FULL_BANNER && goodsModelGroupData.adBanner != null) {
                            return gridLayoutManager.getSpanCount();
                        }
                    }
                    return 1;
                }
            });


            //构建itemdecoration
            recyclerGoodsList.addItemDecoration(new RecyclerView.ItemDecoration() {
                // 10dp converted to pixels once, when the decoration is created.
                int space = ToolBox.dip2px(10);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    List<GoodsModelGroupData> data = mAdapter.getData();
                    if (CollectionsWrapper.isEmpty(data)) {
                        return;
                    }

                    int childAdapterPosition = parent.getChildAdapterPosition(view);

                    // Whether the list, as it is now, starts with a full-width banner ad.
                    GoodsModelGroupData goodsModelGroupData = data.get(0);

                    // When the first row is a banner, every later position is shifted by one so
                    // the two-column left/right pattern starts with the row after it; with space
                    // 20px, position 1 becomes 2 and gets left 20, right 10, and position 2
                    // becomes 3 and gets left 10, right 20.
                    boolean isHasBannerAd = goodsModelGroupData.typeInRecommendGoods() == BaseGoodsItemData.TYPE_FULL_BANNER && goodsModelGroupData.adBanner != null;

                    outRect.top = space;

                    if (isHasBannerAd) {
                        //如果是第一个,不需要进行右边的调整
                        if (childAdapterPosition == 0) {
                            outRect.left = space;
                            outRect.right = space;
                            return;
                        } else {
                            //如果是第一个位置为 满屏的广告位 ,那么就将因为这个广告位的存在而+1
                            childAdapterPosition = childAdapterPosition + 1;
                        }
                    }

                    if (childAdapterPosition % 2 == 0) {
                        //如果是偶数,
                        outRect.right = space / 2;
                        outRect.left = space;

                    } else {
                        outRect.right = space;
                        // Half of space, so a left cell's right 10 plus a right cell's left 10
                        // give a 20px gap between columns, matching the outer margins.
                        outRect.left = outRect.right / 2;
                    }


                }
            });
        } else {
            // Non-grid layouts rely on the strategy's decoration for all spacing.
            recyclerGoodsList.addItemDecoration(itemDecoration);
        }


    }


    /**
     * Arguments must have been set through getInstance; the keys here match the ones written
     * there.
     */
    private void getIntentData() {
        mTabStyleStrategy = (TabStyleStrategy) getArguments().getSerializable(IntentKey.KEY_BUNDLE_PARAMS);
        mCateId = getArguments().getString(IntentKey.KEY_CATEID_PARAMS);
    }

    @Override
    public void fetchData() {
        // Shows the loading overlay and clears the no-more-data flag before asking for data.
        startLoading();
        resetNoMoreData();
        if (mTabStyleStrategy instanceof TabStyleStaggeredGridStrategy) {
            mPresenter.loadRecommendGoodsData();
        } else {
            mPresenter.loadGoodsData();
        }

    }


    @Override
    public void fillGoodsData(List<GoodsModelGroupData> modelGroups, boolean isRefresh) {
        //数据绑定
        if (mAdapter == null) {
            return;
        }
        // A refresh replaces the rows and then reports exposure afresh; any other result is
        // appended to the current list.
        if (isRefresh) {
            mAdapter.setNewDataList(modelGroups);
            //设置完新的数据之后数据会清空,以需要重置当前展示的item index ,然后重置显示的item数据
            recyclerGoodsList.post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after the new rows are laid out and the visible range
                    // reflects them.
                    RecyclerView.LayoutManager layoutManager = recyclerGoodsList.getLayoutManager();
                    int[] firstAndLastVisibleItemIndexWithLayoutManager = ToolBox.getFirstAndLastVisibleItemIndexWithLayoutManager(layoutManager);
                    mPresenter.reportSee(firstAndLastVisibleItemIndexWithLayoutManager, modelGroups);
                    //处理广告位的展示
                    handleVisibleAdView(layoutManager);
                }
            });
        } else {
            mAdapter.addDataList(modelGroups);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Acts only while the tab is visible and the views exist.
        if (isVisibleToUser && recyclerGoodsList != null) {
            if (isLoad) {
                // Posted so the range is read after layout, reporting the rows the user sees again
                // on return.
                recyclerGoodsList.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.LayoutManager layoutManager = recyclerGoodsList.getLayoutManager();
                        int[] firstAndLastVisibleItemIndexWithLayoutManager = ToolBox.getFirstAndLastVisibleItemIndexWithLayoutManager(layoutManager);
                        mPresenter.reportSee(firstAndLastVisibleItemIndexWithLayoutManager, mAdapter.getData());
                        //处理广告位的展示
                        handleVisibleAdView(layoutManager);
                    }
                });
            } else {
                isLoad = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the cache makes every banner visible at the next pass count as newly added, so
        // it plays again and a new exposure is logged after each resume.
        adViewCache.clear();
    }

    @Override
    public void finishLoadMore() {
        if (refreshView != null) {
            refreshView.finishLoadMore();
        }
    }

    @Override
    public void noMoreData() {
        if (refreshView != null) {
            // Tells the refresh layout that no further pages exist; fetchData clears this before
            // the next first-page load.
            refreshView.setNoMoreData(true);
        }
    }

    @Override
    public void resetNoMoreData() {
        if (refreshView != null) {
            refreshView.setNoMoreData(false);
        }
    }

    @Override
    public void startLoading() {
        if (loading != null) {
            // Each of these switches the overlay on flGoodsParent; the null check covers calls
            // before initLoading.
            loading.status(StatusStartSu.class);
        }
    }

    @Override
    public void emptyLoading() {
        if (loading != null) {
            loading.status(Empty.class);
        }
    }

    @Override
    public void successLoading() {
        if (loading != null) {
            loading.status(StatusSuccess.class);
        }
    }

    @Override
    public void setEnableLoadMore(boolean isOpen) {
        if (refreshView != null) {
            // Lets the presenter turn load-more on or off after the initial setup in initRefresh.
            refreshView.setEnableLoadMore(isOpen);
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        if (refreshView != null) {
            //这个方法执行 后 bottom view 会消失
            refreshView.finishLoadMoreWithNoMoreData();

            //设置 setEnableFooterFollowWhenNoMoreData 之前要等待 finishLoadMoreWithNoMoreData 执行完
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.setEnableFooterFollowWhenNoMoreData(true);
                }
            });
        }
    }

    @Override
    public void refreshGoodsData() {
        // Ignored until the presenter exists; unlike fetchData, it calls the loaders with true and
        // neither shows the loading overlay nor resets no-more-data.
        if (mPresenter == null) {
            return;
        }
        if (mTabStyleStrategy instanceof TabStyleStaggeredGridStrategy) {
            mPresenter.loadRecommendGoodsData(true);
        } else {
            mPresenter.loadGoodsData(true);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Calls the same no-argument loaders as fetchData; which page comes next is kept by the
        // presenter.
        if (mTabStyleStrategy instanceof TabStyleStaggeredGridStrategy) {
            mPresenter.loadRecommendGoodsData();
        } else {
            mPresenter.loadGoodsData();
        }
    }

    @Override
    public void onReloadClick(Class<? extends IStatus> status) {
        //点击了loading布局的重试
        mPresenter.resetPage();
        // The presenter's page is reset first, so this reload starts again from the first page
        // with the loading overlay shown.
        fetchData();
    }

}
