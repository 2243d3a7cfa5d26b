/*
 * Loads paged goods lists for a tab, either the recommended feed or the goods of one category, and
 * drives the contract's view with the results and loading states. mPage holds the next page to
 * request. Each request copies it first, and only a successful response moves it to that page plus
 * one, so a failed request leaves the same page to be asked for again. The recommended feed's
 * first page is kept as JSON through SPUtil and shown when the device is offline. reportSee sends
 * impression data for a range of visible items.
 */
package com.torderix.business.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.business.api.ApiErrorConsumer;
import com.torderix.business.api.BusinessApi;
import com.torderix.business.contract.ITabGoodsContract;
import com.torderix.business.model.BrandItemData;
import com.torderix.business.model.GoodsItemData;
import com.torderix.business.model.GoodsModelGroupData;
import com.torderix.business.model.RecommendGoodsResponse;
import com.torderix.business.model.ReportSeeData;
import com.torderix.business.model.ReportSeeSpuData;
import com.torderix.business.utils.CollectionsWrapper;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TabGoodsPresenter extends ITabGoodsContract.Presenter {

    private final String Tag = "TabGoodsPresenter";

    /**
     * Category sent with every loadGoodsData request; the recommended feed ignores it.
     */
    private String mCateId;

    /**
     * Starts at 1 and goes back to 1 through resetPage.
     */
    private int mPage = 1;

    private Context mContext;

    /**
     * saveCacheLoadData and loadCacheData must use this same file and key pair, or the offline
     * cache is never found.
     */
    private static final String KEY_FILE_RECOMMEND_DATA = "key_file_recommend_data";

    private static final String KEY_RECOMMEND_DATA = "key_recommend_data";


    public TabGoodsPresenter(Context context, String cateId) {
        this.mCateId = cateId;
        this.mContext = context;
    }

    @Override
    public void loadRecommendGoodsData() {

        // When offline, the cached list is shown as a replacing fill; it is null if nothing was
        // saved. The network request below still runs afterwards, and its error handler then
        // closes load-more instead of showing the empty state.
        if (!NetUtil.isConnected(mContext)) {
            // Offline: show the cached first page
            List<GoodsModelGroupData> cacheData = loadCacheData();
            getView().fillGoodsData(cacheData, true);

            getView().successLoading();
        }

        // Both callbacks read this final copy, because mPage itself may change before they run.
        final int page = mPage;
        BusinessApi.getRecommendGoodsList(page).subscribe(new BaseApiResultConsumer<BaseResponse<RecommendGoodsResponse>>() {
                    @Override
                    protected void handleResult(BaseResponse<RecommendGoodsResponse> result) throws Exception {
                        super.handleResult(result);
                        // This runs for any response, even a null or unsuccessful one. In that
                        // case nothing else happens and mPage is not advanced.
                        getView().successLoading();
                        if (null != result && result.isSuccessfull()) {
                            RecommendGoodsResponse recommendGoodsResponse = result.getResult();
                            List<GoodsModelGroupData> dataList = recommendGoodsResponse.dataList;
                            boolean hasMoreGoods = recommendGoodsResponse.hasMoreGoods;
                            if (page == 1) {
                                // Only a non-empty first page is cached, so an empty response
                                // leaves the previously saved list in place.
                                if (!CollectionsWrapper.isEmpty(dataList)) {
                                    saveCacheLoadData(dataList);
                                    if (hasMoreGoods) {
                                        getView().finishLoadMore();
                                    } else {
                                        getView().finishLoadMoreWithNoMoreData();
                                    }
                                } else {
                                    // fillGoodsData below still runs with the empty list, after
                                    // the empty state is shown.
                                    getView().emptyLoading();
                                    getView().setEnableLoadMore(false);
                                }
                            } else {
                                // Later pages are never cached; hasMoreGoods alone decides whether
                                // load-more stays open.
                                if (hasMoreGoods) {
                                    getView().finishLoadMore();
                                } else {
                                    getView().finishLoadMoreWithNoMoreData();
                                }
                            }
                            // page == 1 tells the view to replace rather than append. The page is
                            // the one this response answers, not one asked for since.
                            getView().fillGoodsData(dataList, page == 1);
                            // For example, a successful page 3 sets mPage to 4, so the next plain
                            // call asks for page 4.
                            mPage = page + 1;
                        }
                    }
                }, new ApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isToast) throws Exception {
                        super.handleError(throwable, isToast);
                        // Failures on later pages change no view state here beyond what the super
                        // call does.
                        if (page == 1) {
                            // Connected but failed shows the empty state. Offline means the cached
                            // page is already on screen, so only load-more is closed.
                            if (NetUtil.isConnected(mContext)) {
                                getView().emptyLoading();
                                getView().setEnableLoadMore(false);
                            } else {
                                getView().finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void loadRecommendGoodsData(boolean showLoading) {
        // showLoading restarts from page 1 and clears the view's no-more-data state before the
        // request.
        if (showLoading) {
            getView().resetNoMoreData();
            resetPage();
        }
        loadRecommendGoodsData();
    }

    @Override
    public void loadGoodsData() {
        final int page = mPage;
        BusinessApi.getGoodsList(page, mCateId).subscribe(new BaseApiResultConsumer<BaseResponse<RecommendGoodsResponse>>() {
                    @Override
                    protected void handleResult(BaseResponse<RecommendGoodsResponse> result) throws Exception {
                        super.handleResult(result);
                        getView().successLoading();
                        if (null != result && result.isSuccessfull()) {
                            RecommendGoodsResponse recommendGoodsResponse = result.getResult();
                            List<GoodsModelGroupData> dataList = recommendGoodsResponse.dataList;
                            boolean hasMoreGoods = recommendGoodsResponse.hasMoreGoods;
                            if (page == 1) {
                                if (!CollectionsWrapper.isEmpty(dataList)) {
                                    if (hasMoreGoods) {
                                        // Unlike the recommended feed, the no-more-data state is
                                        // cleared here on a first page with more goods, and
                                        // nothing is cached or read when offline.
                                        getView().resetNoMoreData();
                                        getView().finishLoadMore();
                                    } else {
                                        getView().finishLoadMoreWithNoMoreData();
                                    }
                                } else {
                                    getView().emptyLoading();
                                    getView().setEnableLoadMore(false);
                                }
                            } else {
                                if (hasMoreGoods) {
                                    getView().finishLoadMore();
                                } else {
                                    getView().finishLoadMoreWithNoMoreData();
                                }
                            }
                            getView().fillGoodsData(dataList, page == 1);
                            mPage = page + 1;
                        }
                    }
                }, new ApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isToast) throws Exception {
                        super.handleError(throwable, isToast);
                        if (page == 1) {
                            // Any first-page error shows the empty state, whether or not the
                            // device is connected.
                            getView().emptyLoading();
                            getView().setEnableLoadMore(false);
                        }
                    }
                }
        );

    }

    @Override
    public void loadGoodsData(boolean isFirstPage) {
        // This goes back to page 1 but, unlike loadRecommendGoodsData(true), leaves the view's
        // no-more-data state alone until a first page with more goods arrives.
        if (isFirstPage) {
            resetPage();
        }
        loadGoodsData();
    }

    @Override
    public void resetPage() {
        mPage = 1;
    }

    @Override
    public void reportSee(int[] range, List<GoodsModelGroupData> data) {
        // 埋点
        List<ReportSeeSpuData> dataList = new ArrayList<>();
        // range holds inclusive first and last positions, so {2, 5} covers items 2 to 5. Positions
        // outside data are skipped, so {-1, -1} reports nothing.
        if (data == null || data.size() == 0) {
            return;
        }

        // Once a brand row is seen, later goods rows are skipped and the whole batch is typed
        // "brand", while goods rows seen before it stay in the list. For example, goods, brand,
        // goods yields two entries, the goods id and then the store id, sent as "brand".
        boolean isBrand = false;
        for (int i = range[0]; i <= range[1]; i++) {
            if (i >= 0 && i < data.size()) {
                GoodsModelGroupData groupData = data.get(i);
                GoodsItemData goodsItemData = groupData.goods;
                BrandItemData brandItemData = groupData.brand;
                if (brandItemData != null) {
                    isBrand = true;
                    int storeId = brandItemData.storeId;
                    dataList.add(new ReportSeeSpuData(storeId, 1));
                    continue;
                }
                if (goodsItemData != null && !isBrand) {
                    int goodsId = 0;
                    // An id that is not an integer is printed and reported as 0 rather than
                    // dropped.
                    try {
                        goodsId = Integer.parseInt(goodsItemData.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dataList.add(new ReportSeeSpuData(goodsId, 1));
                }

            }
        }
        // Nothing is sent when no item in the range had goods or brand data.
        if (dataList.size() == 0) {
            return;
        }

        ReportSeeData value = new ReportSeeData();
        value.setSeeInfos(dataList);
        String type = isBrand ? "brand" : "spu";
        value.setType(type);

        // The result consumer is created with no handler of its own, and errors are only logged
        // under Tag.
        BusinessApi.reportSpu(value).subscribe(new BaseApiResultConsumer()
                , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(Tag, String.valueOf(throwable.getMessage()));
                    }
                });

    }

    @Override
    public void saveCacheLoadData(List<GoodsModelGroupData> dataList) {
        // Each save overwrites the previous cache with the whole list serialised by Gson.
        SPUtil.put(mContext, KEY_FILE_RECOMMEND_DATA, KEY_RECOMMEND_DATA, new Gson().toJson(dataList));
    }

    @Override
    public List<GoodsModelGroupData> loadCacheData() {
        List<GoodsModelGroupData> goodsModelGroupData = null;
        String jsonStr = SPUtil.getString(mContext, KEY_FILE_RECOMMEND_DATA, KEY_RECOMMEND_DATA);
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            // The TypeToken carries the element type, so Gson builds GoodsModelGroupData objects
            // rather than maps. An empty or missing string skips this and returns null, not an
            // empty list.
            goodsModelGroupData = gson.fromJson(jsonStr, new TypeToken<List<GoodsModelGroupData>>() {
            }.getType());
        }

        return goodsModelGroupData;
    }
}
