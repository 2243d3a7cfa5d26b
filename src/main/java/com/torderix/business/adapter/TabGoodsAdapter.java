/*
 * Renders a mixed recommendation feed of GoodsModelGroupData rows in a RecyclerView, where each
 * row becomes a goods card, marketing tile, brand block, brand grid, ad banner, ad icon, culture
 * strip, scrolling news or tweet notice, or nearby-shop card. getItemViewType reads each row's
 * typeInRecommendGoods, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the row to that holder's bindData, which unwraps the payload field for
 * its type and fills the views. Clicks route through Router.getInstance().buildWithUrl. The
 * owner's Lifecycle is shared with the two banner holders, which are registered as observers while
 * bound and removed when recycled.
 */
package com.torderix.business.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torderix.business.model.AdBannerItemData;
import com.torderix.business.model.AdBannerItemModel;
import com.torderix.business.model.AdMenuItemData;
import com.torderix.business.model.BaseGoodsItemData;
import com.torderix.business.model.BrandItemData;
import com.torderix.business.model.BrandsItemData;
import com.torderix.business.model.CulturalDetails;
import com.torderix.business.model.CulturalItemData;
import com.torderix.business.model.GoodsItemData;
import com.torderix.business.model.GoodsModelGroupData;
import com.torderix.business.model.MarketingItemData;
import com.torderix.business.model.NearByShopData;
import com.torderix.business.model.NewsDetail;
import com.torderix.business.model.NewsItemData;
import com.torderix.business.model.TweetData;
import com.torderix.business.model.TweetItemData;
import com.torderix.business.utils.CollectionsWrapper;
import com.torderix.business.utils.RoundedCornersTransform;
import com.torderix.business.utils.ToolBox;
import com.torderix.business.views.BrandListActivity;
import com.torderix.businesslib.R;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.msx.uiwidget.components.banner.BwtCommBanner;
import com.torderix.msx.uiwidget.components.notice.NoticeClickListener;
import com.torderix.msx.uiwidget.components.notice.NoticeModel;
import com.torderix.msx.uiwidget.components.notice.ScrollNoticeView2;
import com.torderix.router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is typed with the raw BaseRecommendGoodsHolder, so onCreateViewHolder can return any
 * holder subtype and onBindViewHolder can pass a GoodsModelGroupData to bindData without a cast;
 * each holder subtype here is declared with GoodsModelGroupData as its T.
 */
public class TabGoodsAdapter extends RecyclerView.Adapter<TabGoodsAdapter.BaseRecommendGoodsHolder> {

    /**
     * Public and not final, so outside code can replace or edit it directly; any such edit
     * bypasses the notify calls made by setNewDataList and addDataList, and getItemCount and
     * getItemViewType guard against it being set to null.
     */
    public List<GoodsModelGroupData> mDataList;
    /**
     * Taken once from the owner at construction; it is the registry that banner holders are added
     * to and removed from as they are created, bound and recycled.
     */
    private final Lifecycle lifecycle;

    public TabGoodsAdapter(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
        mDataList = new ArrayList<>();
    }

    /**
     * Replaces the whole list: it clears first, so a null or empty argument leaves an empty feed,
     * and notifyDataSetChanged is still sent so the visible rows disappear.
     */
    public void setNewDataList(List<GoodsModelGroupData> dataList) {
        mDataList.clear();
        if (!CollectionsWrapper.isEmpty(dataList)) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself rather than a copy, so changes made through it appear in the
     * feed only after the caller sends its own notification.
     */
    public List<GoodsModelGroupData> getData() {
        return mDataList;
    }

    /**
     * Appends and reports just the new range. Example: with 10 rows present and 4 added,
     * startPosition is 10 and notifyItemRangeInserted(10, 4) binds only positions 10 to 13. A null
     * or empty argument changes nothing and sends no notification.
     */
    public void addDataList(List<GoodsModelGroupData> dataList) {
        if (!CollectionsWrapper.isEmpty(dataList)) {
            int startPosition = mDataList.size();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(startPosition, dataList.size());
        }
    }

    @Override
    public BaseRecommendGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to one layout and one holder class; any type not matched here,
        // including TYPE_GOODS, falls to the final branch and gets the vertical goods layout.
        if (viewType == BaseGoodsItemData.TYPE_AD_BANNER) {
            View adBannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_recommend_ad_banner_layout, parent, false);
            RecommendAdBannerHolder recommendAdBannerHolder = new RecommendAdBannerHolder(adBannerView);
            // The banner holder is registered as soon as it is created, then again on every bind
            // in onBindViewHolder and removed in onViewRecycled, so registration follows the bind
            // and recycle cycle.
            if (lifecycle != null) {
                lifecycle.addObserver(recommendAdBannerHolder);
            }
            return recommendAdBannerHolder;
        } else if (viewType == BaseGoodsItemData.TYPE_FULL_BANNER) {
            View adBannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_goods_ad_banner_layout, parent, false);
            AdBannerHolder adBannerHolder = new AdBannerHolder(adBannerView);
            if (lifecycle != null) {
                lifecycle.addObserver(adBannerHolder);
            }
            return adBannerHolder;
        } else if (viewType == BaseGoodsItemData.TYPE_TOP_NEWS) {
            View newsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_recommend_top_news_layout, parent, false);
            return new RecommendTopNewsHolder(newsView);
        } else if (viewType == BaseGoodsItemData.TYPE_CULTURAL) {
            View culturalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_recommend_cultural_layout, parent, false);
            return new RecommendCultureHolder(culturalView);
        } else if (viewType == BaseGoodsItemData.TYPE_AD_MENU) {
            View adMenuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_recommend_ad_menu_layout, parent, false);
            return new RecommendAdMenuHolder(adMenuView);
        } else if (viewType == BaseGoodsItemData.TYPE_BRAND) {
            View brandView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_brand_layout, parent, false);
            return new BrandHolder(brandView);
        } else if (viewType == BaseGoodsItemData.TYPE_MARKETING) {
            View marketingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_recommend_markting_layout, parent, false);
            return new RecommendMarketingHolder(marketingView);
        } else if (viewType == BaseGoodsItemData.TYPE_BRAND_LIST) {
            View brandsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_brands_layout, parent, false);
            return new BrandListHolder(brandsView);
        } else if (viewType == BaseGoodsItemData.TYPE_GOODS_HORIZONTAL) {
            View goodsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_common_goods_horizontal_layout, parent, false);
            // The view type is passed as the style, which CommonGoodsHolder later uses to pick the
            // image size, corner mask, placeholder and whether the subtitle shows.
            return new CommonGoodsHolder(goodsView, viewType);
        } else if (viewType == BaseGoodsItemData.TYPE_NEAR_BY_SHOP) {
            View shopView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_near_by_shop_layout, parent, false);
            return new NearByShopHolder(shopView);
        } else if (viewType == BaseGoodsItemData.TYPE_TWEET) {
            // Tweets reuse the top-news layout because TweetsHolder looks up the same view ids as
            // RecommendTopNewsHolder.
            View tweetsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_recommend_top_news_layout, parent, false);
            return new TweetsHolder(tweetsView);
        } else {
            // Default branch for TYPE_GOODS and any unrecognised type; only a style equal to
            // TYPE_GOODS gets the computed image height in CommonGoodsHolder's constructor.
            View goodsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_business_item_common_goods_vertical_layout, parent, false);
            return new CommonGoodsHolder(goodsView, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseRecommendGoodsHolder holder, int position) {
        // The row at this position is handed over whole; each holder decides which payload field
        // to read and returns early when it is missing.
        holder.bindData(mDataList.get(position), position);
        // Adding happens on every bind so a holder recycled and then rebound observes the
        // lifecycle again after onViewRecycled removed it.
        if (lifecycle != null && holder instanceof LifecycleObserver) {
            lifecycle.addObserver((LifecycleObserver) holder);
        }
    }

    @Override
    public void onViewRecycled(BaseRecommendGoodsHolder holder) {
        // A banner holder observes the lifecycle only while it is bound, so recycled holders
        // are not kept for the screen's lifetime.
        if (lifecycle != null && holder instanceof LifecycleObserver) {
            lifecycle.removeObserver((LifecycleObserver) holder);
        }
    }

    @Override
    public int getItemCount() {
        // mDataList is public, so a null value is possible from outside; the feed is then treated
        // as empty.
        if (mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList == null) {
            return 0;
        } else {
            // The row supplies its own type, which must match one of the BaseGoodsItemData
            // constants tested in onCreateViewHolder to get its own layout; with a null list this
            // returns 0.
            return mDataList.get(position).typeInRecommendGoods();
        }
    }

    /**
     * Common base for every row holder: the constructor only stores the item view, and bindData is
     * where each subtype reads its payload from T and fills its views.
     */
    abstract static class BaseRecommendGoodsHolder<T extends BaseGoodsItemData> extends RecyclerView.ViewHolder {
        BaseRecommendGoodsHolder(View itemView) {
            super(itemView);
        }

        abstract void bindData(T data, int position);
    }

    /**
     * 商品Holder（商品布局分横向/竖向）
     */
    public static class CommonGoodsHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        /**
         * Holds the view type given at creation; it never changes for the life of the holder, so
         * image sizing in the constructor and corner and subtitle choices in bindData stay
         * consistent.
         */
        private int mGoodsStyle;
        private ImageView imageGoodsPic;
        private TextView tvGoodsDistance;
        private TextView tvGoodsSales;
        private TextView tvGoodsName;
        private TextView tvGoodsLabel;
        private TextView tvGoodsLabel2;
        private LinearLayout labelParent;
        private FrameLayout frameGoodsSaleInfoParent;
        private TextView tvGoodsBreakPrice;
        private TextView tvGoodsDiscount;
        private TextView tvGoodsOriginPrice;
        private TextView tvGoodsSubTitle;

        public CommonGoodsHolder(View itemView, int style) {
            super(itemView);
            imageGoodsPic = itemView.findViewById(R.id.image_goods_pic);
            tvGoodsDistance = itemView.findViewById(R.id.tv_goods_distance);
            tvGoodsSales = itemView.findViewById(R.id.tv_goods_sales);
            tvGoodsName = itemView.findViewById(R.id.tv_shop_title);
            tvGoodsLabel = itemView.findViewById(R.id.tv_goods_label);
            tvGoodsLabel2 = itemView.findViewById(R.id.tv_goods_label_content);
            labelParent = itemView.findViewById(R.id.ll_label_parent);
            frameGoodsSaleInfoParent = itemView.findViewById(R.id.frame_goods_sale_info_parent);
            tvGoodsBreakPrice = itemView.findViewById(R.id.tv_goods_break_price);
            tvGoodsDiscount = itemView.findViewById(R.id.tv_goods_discount);
            tvGoodsOriginPrice = itemView.findViewById(R.id.tv_goods_origin_price);
            tvGoodsSubTitle = itemView.findViewById(R.id.tv_goods_subtitle);
            mGoodsStyle = style;
            // The grid card's picture is made as tall as a card is wide, assuming two columns with
            // 30dp of total gaps. Example: a 1080px screen at density 3 makes 30dp = 90px, so the
            // height is (1080 - 90) / 2 = 495px.
            if (mGoodsStyle == BaseGoodsItemData.TYPE_GOODS) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) imageGoodsPic.getLayoutParams();
                frameLayoutParams.height = (ToolBox.getDisplayWith() - ToolBox.dip2px(30.0F)) / 2;
                imageGoodsPic.setLayoutParams(frameLayoutParams);
            }
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // A row without goods data binds nothing and returns before any view is touched.
            GoodsItemData goodsItemData = data.goods;
            if (goodsItemData == null) {
                return;
            }
            bindData(goodsItemData);
        }

        /**
         * Fills a goods card from one GoodsItemData; each optional view is set to GONE before its
         * condition is tested, because a recycled holder still shows whatever the previous item
         * made visible.
         */
        void bindData(final GoodsItemData data) {
            if (!TextUtils.isEmpty(data.icon)) {
                RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(itemView.getContext(), ToolBox.dip2px(itemView.getContext(), 8.0F));
                // Each style pairs a corner mask with its matching placeholder shape: top corners
                // for the grid card, left corners for the other styles. An empty icon clears the
                // image.
                if (mGoodsStyle == BaseGoodsItemData.TYPE_GOODS) {
                    roundedCornersTransform.setNeedCorner(true, true, false, false);
                    Glide.with(itemView)
                            .load(data.icon)
                            .transform(roundedCornersTransform)
                            .placeholder(R.drawable.home_business_bg_shape_top_gray_8dp)
                            .into(imageGoodsPic);
                } else {
                    roundedCornersTransform.setNeedCorner(true, false, true, false);
                    Glide.with(itemView)
                            .load(data.icon)
                            .transform(roundedCornersTransform)
                            .placeholder(R.drawable.home_business_bg_shape_left_gray_8dp)
                            .into(imageGoodsPic);
                }
            } else {
                Glide.with(itemView).clear(imageGoodsPic);
            }
            // A sales count of "0" is treated the same as an empty one, so the sales text only
            // appears for a real number such as "12", shown as "已售12".
            String accessNum = data.accessNum;
            tvGoodsSales.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(accessNum) && !TextUtils.equals("0", accessNum)) {
                tvGoodsSales.setText(String.format("已售%s", accessNum));
                tvGoodsSales.setVisibility(View.VISIBLE);
            }
            tvGoodsName.setText(data.title);
            tvGoodsLabel.setVisibility(View.GONE);
            String marketingGiftTitle = data.marketingGiftTitle;
            if (!TextUtils.isEmpty(marketingGiftTitle)) {
                tvGoodsLabel.setVisibility(View.VISIBLE);
                tvGoodsLabel.setText(marketingGiftTitle);
            }
            tvGoodsLabel2.setVisibility(View.GONE);
            // Bonus points appear only when pointsSend is positive; the number shown is whatever
            // ToolBox.percentFloatMinString returns for pointsSend with 100 and 2 as its other
            // arguments.
            int pointsSend = data.pointsSend;
            if (pointsSend > 0) {
                tvGoodsLabel2.setVisibility(View.VISIBLE);
                tvGoodsLabel2.setText(String.format("赠送%s乐豆", ToolBox.percentFloatMinString(pointsSend, 100.0f, 2)));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvGoodsLabel2.getLayoutParams();
                // The gap before the points label depends on the gift label's visibility, which is
                // why the gift label is bound just above; showing both gives a 6dp left margin,
                // points alone get 0.
                if (tvGoodsLabel.getVisibility() == View.GONE) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = ToolBox.dip2px(6.0F);
                }
                tvGoodsLabel2.setLayoutParams(layoutParams);
            }
            String price = data.price;
            boolean priceNotEmpty = !TextUtils.isEmpty(price) && !TextUtils.equals("0", price);
            String marketPrice = data.marketPrice;
            boolean marketPriceNotEmpty = !TextUtils.isEmpty(marketPrice) && !TextUtils.equals("0", marketPrice);
            String discount = data.discount;
            // Empty text and "0" both count as absent for price and market price. Price alone
            // shows a single price, and so does market price alone. Neither present shows "0".
            // Both present show both prices.
            if (priceNotEmpty && !marketPriceNotEmpty) {
                setPrice(price);
            } else if (!priceNotEmpty && marketPriceNotEmpty) {
                setPrice(marketPrice);
            } else if (!priceNotEmpty && !marketPriceNotEmpty) {
                setPrice("0");
            } else {
                tvGoodsBreakPrice.setVisibility(View.VISIBLE);
                tvGoodsOriginPrice.setVisibility(View.VISIBLE);
                // In the two-price branch, a price or market price that Float.parseFloat cannot
                // read is caught and printed here, whereas the single-price branches call
                // setPrice, which has no catch.
                try {
                    tvGoodsDiscount.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(discount)) {
                        tvGoodsDiscount.setVisibility(View.VISIBLE);
                        tvGoodsDiscount.setText(String.format("%s折", discount));
                    }
                    tvGoodsBreakPrice.setText(String.format("￥%s", ToolBox.percentFloatMinString(Float.parseFloat(price), 100.0F, 2)));
                    ToolBox.changeSizeAndColorInTv(tvGoodsBreakPrice, 12, 0, 1);
                    tvGoodsOriginPrice.setText(String.format("￥%s", ToolBox.percentFloatMinString(Float.parseFloat(marketPrice), 100.0F, 2)));
                    // setFlags replaces the paint's whole flag set with strike-through plus
                    // anti-aliasing, so the original price is drawn crossed out.
                    tvGoodsOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The subtitle is shown only for the horizontal card style and only when the text is
            // non-empty; every other style keeps it hidden.
            tvGoodsSubTitle.setVisibility(View.GONE);
            if (mGoodsStyle == BaseGoodsItemData.TYPE_GOODS_HORIZONTAL) {
                String subtitle = data.subTitle;
                if (!TextUtils.isEmpty(subtitle)) {
                    tvGoodsSubTitle.setText(subtitle);
                    tvGoodsSubTitle.setVisibility(View.VISIBLE);
                }
            }
            // A distance of zero or below is treated as unknown and hides the distance text; a
            // positive value is formatted by ToolBox.convertDistance after "距您".
            long distance = data.distance;
            if (distance <= 0) {
                tvGoodsDistance.setVisibility(View.GONE);
            } else {
                tvGoodsDistance.setVisibility(View.VISIBLE);
                tvGoodsDistance.setText(String.format("距您%s", ToolBox.convertDistance(distance)));
            }
            // The sale-info strip hides only when both of its parts are absent. Example: distance
            // 0 and accessNum "12" keep the strip visible with only the sales text; distance 0 and
            // accessNum "0" hide it.
            frameGoodsSaleInfoParent.setVisibility(View.VISIBLE);
            if (distance <= 0 && (TextUtils.isEmpty(accessNum) || TextUtils.equals(accessNum, "0"))) {
                frameGoodsSaleInfoParent.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so it captures the current item; an empty
            // appGoodsUrl makes the click do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appGoodsUrl = data.appGoodsUrl;
                    if (!TextUtils.isEmpty(appGoodsUrl)) {
                        Router.getInstance().buildWithUrl(appGoodsUrl).navigation(itemView.getContext());
                    }
                }
            });
        }

        /**
         * Shows one price and hides the discount and crossed-out price. The text must parse as a
         * float, since Float.parseFloat is not guarded here and a NumberFormatException would
         * reach bindData; the literal "0" passed when no price exists always parses.
         */
        private void setPrice(String price) {
            tvGoodsOriginPrice.setVisibility(View.GONE);
            tvGoodsDiscount.setVisibility(View.GONE);
            tvGoodsBreakPrice.setVisibility(View.VISIBLE);
            tvGoodsBreakPrice.setText(String.format("￥%s", ToolBox.percentFloatMinString(Float.parseFloat(price), 100.0F, 2)));
            ToolBox.changeSizeAndColorInTv(tvGoodsBreakPrice, 12, 0, 1);
        }
    }

    /**
     * 营销Holder
     */
    public static class RecommendMarketingHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        private ImageView imageGoodsPic;
        private TextView tvGoodsTitle;
        private TextView tvGoodsSubTitle;

        RecommendMarketingHolder(View itemView) {
            super(itemView);
            imageGoodsPic = itemView.findViewById(R.id.image_goods_pic);
            tvGoodsTitle = itemView.findViewById(R.id.tv_shop_title);
            tvGoodsSubTitle = itemView.findViewById(R.id.tv_goods_subtitle);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // Binding happens only when the row's recommendType is TYPE_MARKETING and a marketing
            // payload is present; otherwise the views keep what they had.
            if (data.recommendType == BaseGoodsItemData.TYPE_MARKETING) {
                MarketingItemData marketingItemData = data.marketing;
                if (marketingItemData == null) {
                    return;
                }
                bindData(marketingItemData);
            }
        }

        void bindData(final MarketingItemData data) {
            // Starts at a square ratio; a null scale keeps 1.0, and text that fails to parse is
            // caught and printed, also leaving 1.0.
            float aspectRatio = 1.0F;
            String scale = data.scale;
            try {
                if (scale != null) {
                    aspectRatio = Float.parseFloat(scale);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) imageGoodsPic.getLayoutParams();
            // The image width is taken as half the screen less 30dp of gaps, then divided by the
            // ratio. Example: 1080px screen at density 3 with scale "1.5" gives (1080 - 90) / 2 =
            // 495, then 495 / 1.5 = 330px tall.
            linearLayoutParams.height = (int) (((ToolBox.getDisplayWith() - ToolBox.dip2px(30.0F)) / 2) / aspectRatio);
            imageGoodsPic.setLayoutParams(linearLayoutParams);
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(itemView.getContext(), ToolBox.dip2px(itemView.getContext(), 8.0F));
            // The mask starts with the pair of corners the file's goods cards call top corners,
            // and switches to all four below when neither title nor subtitle is shown, so the
            // image's own bottom edge is also rounded.
            roundedCornersTransform.setNeedCorner(true, true, false, false);
            String title = data.title;
            if (TextUtils.isEmpty(title)) {
                tvGoodsTitle.setVisibility(View.GONE);
            } else {
                tvGoodsTitle.setVisibility(View.VISIBLE);
                tvGoodsTitle.setText(title);
            }
            String subtitle = data.subTitle;
            if (TextUtils.isEmpty(subtitle)) {
                tvGoodsSubTitle.setVisibility(View.GONE);
            } else {
                tvGoodsSubTitle.setText(subtitle);
                tvGoodsSubTitle.setVisibility(View.VISIBLE);
            }
            if (tvGoodsSubTitle.getVisibility() == View.GONE && tvGoodsTitle.getVisibility() == View.GONE) {
                roundedCornersTransform.setNeedCorner(true, true, true, true);
            }
            Glide.with(itemView)
                    .load(data.icon)
                    .transform(roundedCornersTransform)
                    .placeholder(R.drawable.home_business_bg_shape_top_gray_8dp)
                    .into(imageGoodsPic);
            // The listener captures this item's data; an empty appGoodsUrl makes the click do
            // nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String toAppUrl = data.appGoodsUrl;
                    if (!TextUtils.isEmpty(toAppUrl)) {
                        Router.getInstance().buildWithUrl(toAppUrl).navigation(itemView.getContext());
                    }
                }
            });
        }
    }

    /**
     * 品牌 Holder
     */
    public static class BrandHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        private LinearLayout brandParent;
        private ImageView imageBrandBg;
        private TextView tvBrandName;
        private TextView tvNearStore;
        private ImageView imageBrandAvatar;
        private FrameLayout flBrandParent;

        public BrandHolder(View itemView) {
            super(itemView);
            brandParent = itemView.findViewById(R.id.linear_brand_parent);
            imageBrandBg = itemView.findViewById(R.id.image_brand_bg);
            tvBrandName = itemView.findViewById(R.id.tv_brand_name);
            tvNearStore = itemView.findViewById(R.id.tv_near_store);
            imageBrandAvatar = itemView.findViewById(R.id.image_brand_avatar);
            flBrandParent = itemView.findViewById(R.id.fl_brand_parent);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // bindData reads fields of the brand directly, so each row bound here needs a non-null
            // brand payload.
            BrandItemData brand = data.brand;
            bindData(brand);
        }

        /**
         * Fills the brand header (background, round avatar, name, nearby-store distance) and then
         * rebuilds one goods row per item in goodsList under the header.
         */
        void bindData(final BrandItemData data) {
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(itemView.getContext(), ToolBox.dip2px(itemView.getContext(), 8.0F));
            roundedCornersTransform.setNeedCorner(true, true, false, false);
            Glide.with(itemView.getContext())
                    .load(data.backgroundImg)
                    .transform(roundedCornersTransform)
                    .placeholder(R.drawable.home_business_place_holder_shape_gray_8dp)
                    .into(imageBrandBg);
            Glide.with(itemView.getContext())
                    .load(data.icon)
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.home_business_bg_shape_gray_circle)
                    .into(imageBrandAvatar);
            tvBrandName.setText(data.name);
            tvNearStore.setVisibility(View.GONE);
            long distance = data.distance;
            // A positive distance shows "附近门店" followed by ToolBox.convertDistance's text; zero or
            // below keeps the text hidden.
            if (distance > 0) {
                tvNearStore.setVisibility(View.VISIBLE);
                tvNearStore.setText(String.format("附近门店 %s", ToolBox.convertDistance(distance)));
            }
            List<GoodsItemData> goodsItemDataList = data.goodsList;
            // keep the first child (brand header) and rebuild the goods rows after it
            View brandHeader = brandParent.getChildAt(0);
            brandParent.removeAllViews();
            brandParent.addView(brandHeader);
            // The header click is set before the empty-goods check, so it is refreshed even when
            // no goods rows are built.
            flBrandParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(data.appStoreUrl)) {
                        Router.getInstance().buildWithUrl(data.appStoreUrl).navigation(itemView.getContext());
                    }
                }
            });
            if (CollectionsWrapper.isEmpty(goodsItemDataList)) {
                return;
            }
            for (GoodsItemData goodsItemData : goodsItemDataList) {
                // Every row except the last gets a divider. Example: three goods give dividers
                // under the first two. indexOf matches by equality and returns the first match, so
                // the check compares against the first element equal to each item.
                boolean isLastItem = goodsItemDataList.indexOf(goodsItemData) == goodsItemDataList.size() - 1;
                // itemView is passed as the inflation parent only so the row gets layout params;
                // inflate is told not to attach it, and addView places it under the header.
                View goodsItem = createGoodsItemView((ViewGroup) itemView, goodsItemData, !isLastItem);
                brandParent.addView(goodsItem);
            }
        }

        /**
         * Builds a complete goods row for the brand block; the price, discount, gift and points
         * rules match CommonGoodsHolder, while the sales text here reads "已售%s份".
         */
        private View createGoodsItemView(ViewGroup itemView, GoodsItemData data, boolean needDivideLine) {
            View brandItemView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.home_business_item_brand_goods_layout, itemView, false);
            ImageView imageGoodsPic = brandItemView.findViewById(R.id.image_goods_pic);
            LinearLayout llBrandGoodsParent = brandItemView.findViewById(R.id.ll_brand_goods_parent);
            TextView tvGoodsSales = brandItemView.findViewById(R.id.tv_goods_sales);
            TextView tvGoodsName = brandItemView.findViewById(R.id.tv_shop_title);
            TextView tvGoodsLabel = brandItemView.findViewById(R.id.tv_goods_label);
            TextView tvGoodsLabel2 = brandItemView.findViewById(R.id.tv_goods_label2);
            TextView tvGoodsBreakPrice = brandItemView.findViewById(R.id.tv_goods_break_price);
            TextView tvGoodsDiscount = brandItemView.findViewById(R.id.tv_goods_discount);
            TextView tvGoodsOriginPrice = brandItemView.findViewById(R.id.tv_goods_origin_price);

            // The divider view is created on every call but attached only when needDivideLine is
            // true: 1dp tall, 22dp inset on each side, appended after the row's existing children
            // in ll_brand_goods_parent.
            View dividerView = new View(itemView.getContext());
            dividerView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_f3f4f8));
            if (needDivideLine) {
                LinearLayout.LayoutParams llDivierLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ToolBox.dip2px(1.0F));
                llDivierLine.leftMargin = ToolBox.dip2px(22.0F);
                llDivierLine.rightMargin = ToolBox.dip2px(22.0F);
                llBrandGoodsParent.addView(dividerView, llDivierLine);
            }
            // Here Glide's own RoundedCorners rounds all four corners with an 8dp radius, unlike
            // the partial masks used by RoundedCornersTransform elsewhere.
            Glide.with(itemView)
                    .load(data.icon)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(ToolBox.dip2px(itemView.getContext(), 8.0F))))
                    .placeholder(R.drawable.home_business_place_holder_shape_gray_8dp)
                    .into(imageGoodsPic);
            tvGoodsSales.setVisibility(View.GONE);
            String accessNum = data.accessNum;
            if (!TextUtils.isEmpty(accessNum) && !TextUtils.equals("0", accessNum)) {
                tvGoodsSales.setText(String.format("已售%s份", accessNum));
                tvGoodsSales.setVisibility(View.VISIBLE);
            }
            tvGoodsName.setText(data.title);
            String price = data.price;
            boolean priceNotEmpty = !TextUtils.isEmpty(price) && !TextUtils.equals("0", price);
            String marketPrice = data.marketPrice;
            boolean marketPriceNotEmpty = !TextUtils.isEmpty(marketPrice) && !TextUtils.equals("0", marketPrice);
            String discount = data.discount;
            // Same choice as in CommonGoodsHolder: empty text and "0" both count as absent, one
            // present value shows alone, neither shows "0", both show the pair.
            if (priceNotEmpty && !marketPriceNotEmpty) {
                setPrice(tvGoodsBreakPrice, tvGoodsDiscount, tvGoodsOriginPrice, price);
            } else if (!priceNotEmpty && marketPriceNotEmpty) {
                setPrice(tvGoodsBreakPrice, tvGoodsDiscount, tvGoodsOriginPrice, marketPrice);
            } else if (!priceNotEmpty && !marketPriceNotEmpty) {
                setPrice(tvGoodsBreakPrice, tvGoodsDiscount, tvGoodsOriginPrice, "0");
            } else {
                tvGoodsBreakPrice.setVisibility(View.VISIBLE);
                tvGoodsOriginPrice.setVisibility(View.VISIBLE);
                // Parse failures for either price in this branch are caught and printed; the
                // single-price setPrice calls above have no catch.
                try {
                    tvGoodsDiscount.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(discount)) {
                        tvGoodsDiscount.setVisibility(View.VISIBLE);
                        tvGoodsDiscount.setText(String.format("%s折", discount));
                    }
                    tvGoodsBreakPrice.setText(String.format("￥%s", ToolBox.percentFloatMinString(Float.parseFloat(price), 100.0F, 2)));
                    ToolBox.changeSizeAndColorInTv(tvGoodsBreakPrice, 12, 0, 1);
                    tvGoodsOriginPrice.setText(String.format("￥%s", ToolBox.percentFloatMinString(Float.parseFloat(marketPrice), 100.0F, 2)));
                    tvGoodsOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String marketingGiftTitle = data.marketingGiftTitle;
            if (!TextUtils.isEmpty(marketingGiftTitle)) {
                tvGoodsLabel.setVisibility(View.VISIBLE);
                tvGoodsLabel.setText(marketingGiftTitle);
            } else {
                tvGoodsLabel.setVisibility(View.GONE);
            }
            // The points label is placed after the gift label is decided, because its left margin
            // depends on whether the gift label is visible.
            int pointsSend = data.pointsSend;
            tvGoodsLabel2.setVisibility(View.GONE);
            if (pointsSend > 0) {
                tvGoodsLabel2.setVisibility(View.VISIBLE);
                tvGoodsLabel2.setText(String.format("赠送%s乐豆", ToolBox.percentFloatMinString(pointsSend, 100.0f, 2)));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvGoodsLabel2.getLayoutParams();
                if (tvGoodsLabel.getVisibility() == View.GONE) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = ToolBox.dip2px(6.0F);
                }
                tvGoodsLabel2.setLayoutParams(layoutParams);
            }
            // Each row gets its own listener capturing its GoodsItemData, so a click opens the
            // goods page of that row, while the header opens the store page.
            brandItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appGoodsUrl = data.appGoodsUrl;
                    if (!TextUtils.isEmpty(appGoodsUrl)) {
                        Router.getInstance().buildWithUrl(appGoodsUrl).navigation(itemView.getContext());
                    }
                }
            });
            return brandItemView;
        }

        /**
         * Takes the three views as arguments because brand rows are inflated per call and have no
         * holder fields; the price text must parse as a float.
         */
        private void setPrice(TextView tvGoodsBreakPrice, TextView tvGoodsDiscount, TextView tvGoodsOriginPrice, String price) {
            tvGoodsOriginPrice.setVisibility(View.GONE);
            tvGoodsDiscount.setVisibility(View.GONE);
            tvGoodsBreakPrice.setVisibility(View.VISIBLE);
            tvGoodsBreakPrice.setText(String.format("￥%s", ToolBox.percentFloatMinString(Float.parseFloat(price), 100.0F, 2)));
            ToolBox.changeSizeAndColorInTv(tvGoodsBreakPrice, 12, 0, 1);
        }
    }

    /**
     * 品牌列表 Holder
     */
    public static class BrandListHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        private RecyclerView rvBrandList;
        private TextView tvMore;

        BrandListHolder(View itemView) {
            super(itemView);
            rvBrandList = itemView.findViewById(R.id.rv_brands_list);
            tvMore = itemView.findViewById(R.id.tv_more);
            // Nested scrolling is turned off so the inner grid does not take scroll gestures from
            // the outer feed; the grid lays brands out five per row.
            rvBrandList.setNestedScrollingEnabled(false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 5);
            rvBrandList.setLayoutManager(gridLayoutManager);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            if (data == null) {
                return;
            }
            BrandsItemData brands = data.brands;
            if (brands == null) {
                return;
            }
            // The "more" text follows isHasMore, but its click listener below is attached either
            // way.
            tvMore.setVisibility(brands.isHasMore ? View.VISIBLE : View.GONE);
            // Opens BrandListActivity with the brand list under the "brands" extra; the cast
            // requires the list's runtime class to implement Serializable.
            tvMore.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), BrandListActivity.class).putExtra("brands", (Serializable) brands.list)));
            if (!CollectionsWrapper.isEmpty(brands.list)) {
                // A new adapter is built on every bind from the current list; an empty or null
                // list sets the adapter to null, which clears the grid.
                BrandListAdapter brandListAdapter = new BrandListAdapter(brands.list);
                rvBrandList.setAdapter(brandListAdapter);
            } else {
                rvBrandList.setAdapter(null);
            }
        }
    }

    /**
     * 推荐列表广告Holder
     */
    public static class RecommendAdBannerHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> implements LifecycleObserver {

        /**
         * Holds the banner model from the most recent bind that had one.
         */
        private AdBannerItemModel adBanner;
        private BwtCommBanner adBannerView;

        RecommendAdBannerHolder(View itemView) {
            super(itemView);
            adBannerView = itemView.findViewById(R.id.banner_ad);
            RecyclerView recyclerView = adBannerView.getRecyclerView();
            // Turns off nested scrolling on the banner's inner RecyclerView so it does not take
            // scroll gestures from the outer feed.
            recyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // Checks recommendType before binding; a null model or a null advertisement list
            // returns early, but an empty list is still passed on to the banner.
            if (data.recommendType == BaseGoodsItemData.TYPE_AD_BANNER) {
                adBanner = data.adBanner;
                if (adBanner == null) {
                    return;
                }
                List<AdBannerItemData> advertisements = adBanner.advertisements;
                if (advertisements == null) {
                    return;
                }
                // The banner view is tagged with its ad-space code for code that reads the tag.
                adBannerView.setTag(adBanner.adspaceCode);
                bindData(advertisements, adBanner.adspaceCode);
            }
        }

        void bindData(final List<AdBannerItemData> data, final String adSpaceCode) {
            // A new view binder with the recommend image layout and an 8dp radius is built on each
            // bind, so its listener always refers to this bind's list.
            AdRecommendBannerViewBinder adBannerViewBinder = new AdRecommendBannerViewBinder(R.layout.home_business_item_recommend_ad_banner_image_layout,
                    ToolBox.dip2px(itemView.getContext(), 8.0F));
            adBannerViewBinder.setBannerListener(new AdRecommendBannerViewBinder.AdBannerListener() {
                @Override
                public void onClick(int position) {
                    // position indexes the same list given to setData, so the click is logged for
                    // the advertisement shown, with code 2, its ids and the ad-space code, before
                    // any jump.
                    AdBannerItemData adBannerItemData = data.get(position);
                    TorderixAdManager.getInstance().addLogs(2, adBannerItemData.advertisementId, adSpaceCode, adBannerItemData.adMaterielId);
                    String jumpLink = adBannerItemData.jumpLink;
                    if (!TextUtils.isEmpty(jumpLink)) {
                        Router.getInstance().buildWithUrl(jumpLink).navigation(itemView.getContext());
                    }
                }
            });
            adBannerView.setBannerScrollListener(new BwtCommBanner.OnBannerScrollListener() {
                @Override
                public void onScrollChange(int fromPosition, int toPosition) {
                    // Each page change logs code 1 for the page being moved to (toPosition), again
                    // indexing the list given to setData.
                    AdBannerItemData adBannerItemData = data.get(toPosition);
                    TorderixAdManager.getInstance().addLogs(1, adBannerItemData.advertisementId, adSpaceCode, adBannerItemData.adMaterielId);
                }

                @Override
                public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
            });
            // Data is set last, after both listeners are attached to the binder and the banner.
            adBannerView.setData(data, adBannerViewBinder);
        }

    }

    /**
     * 商品列表广告Holder
     */
    public static class AdBannerHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> implements LifecycleObserver {

        private AdBannerItemModel adBanner;
        private BwtCommBanner adBannerView;

        AdBannerHolder(View itemView) {
            super(itemView);
            adBannerView = itemView.findViewById(R.id.banner_ad);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // Unlike RecommendAdBannerHolder, there is no recommendType check, and an empty
            // advertisement list also returns early.
            adBanner = data.adBanner;
            if (adBanner == null) {
                return;
            }
            List<AdBannerItemData> advertisements = adBanner.advertisements;
            if (CollectionsWrapper.isEmpty(advertisements)) {
                return;
            }
            adBannerView.setTag(adBanner.adspaceCode);
            bindData(advertisements, adBanner.adspaceCode);
        }

        /**
         * Same flow as RecommendAdBannerHolder.bindData but with AdGoodsBannerViewBinder and the
         * goods banner image layout.
         */
        void bindData(final List<AdBannerItemData> data, final String adSpaceCode) {
            AdGoodsBannerViewBinder adBannerViewBinder = new AdGoodsBannerViewBinder(R.layout.home_business_item_goods_ad_banner_image_layout,
                    ToolBox.dip2px(itemView.getContext(), 8.0F));
            adBannerViewBinder.setBannerListener(new AdGoodsBannerViewBinder.AdBannerListener() {
                @Override
                public void onClick(int position) {
                    AdBannerItemData adBannerItemData = data.get(position);
                    TorderixAdManager.getInstance().addLogs(2, adBannerItemData.advertisementId, adSpaceCode, adBannerItemData.adMaterielId);
                    String jumpLink = adBannerItemData.jumpLink;
                    if (!TextUtils.isEmpty(jumpLink)) {
                        Router.getInstance().buildWithUrl(jumpLink).navigation(itemView.getContext());
                    }
                }
            });
            adBannerView.setBannerScrollListener(new BwtCommBanner.OnBannerScrollListener() {
                @Override
                public void onScrollChange(int fromPosition, int toPosition) {
                    AdBannerItemData adBannerItemData = data.get(toPosition);
                    TorderixAdManager.getInstance().addLogs(1, adBannerItemData.advertisementId, adSpaceCode, adBannerItemData.adMaterielId);
                }

                @Override
                public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
            });
            adBannerView.setData(data, adBannerViewBinder);
        }
    }

    /**
     * 广告图标栏Holder
     */
    public static class RecommendAdMenuHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        private ImageView imageAdMenu;

        RecommendAdMenuHolder(View itemView) {
            super(itemView);
            imageAdMenu = itemView.findViewById(R.id.image_ad_menu);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // Binding happens only for TYPE_AD_MENU rows that carry a menu payload.
            if (data.recommendType == BaseGoodsItemData.TYPE_AD_MENU) {
                AdMenuItemData adMenuItemData = data.menu;
                if (adMenuItemData == null) {
                    return;
                }
                bindData(adMenuItemData, position);
            }
        }

        void bindData(final AdMenuItemData data, final int position) {
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(itemView.getContext(), ToolBox.dip2px(itemView.getContext(), 8.0F));
            // All four corners are rounded with an 8dp radius for the single menu image.
            roundedCornersTransform.setNeedCorner(true, true, true, true);
            Glide.with(itemView)
                    .load(data.itemIcon)
                    .transform(roundedCornersTransform)
                    .placeholder(R.drawable.home_business_place_holder_shape_gray_8dp)
                    .into(imageAdMenu);
            imageAdMenu.setOnClickListener(v -> {
                // The trace event with the item's functionCode is sent on every click, before and
                // regardless of whether a routeUrl exists.
                TraceManager.getInstance().onEvent(data.functionCode);
                String routeUrl = data.routeUrl;
                if (!TextUtils.isEmpty(routeUrl)) {
                    Router.getInstance().buildWithUrl(routeUrl).navigation(itemView.getContext());
                }
            });
        }
    }

    /**
     * 文化频道Holder
     */
    public static class RecommendCultureHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        private TextView tvCulturalName;
        private LinearLayout culturalCellParent;

        RecommendCultureHolder(View itemView) {
            super(itemView);
            tvCulturalName = itemView.findViewById(R.id.tv_cultural_name);
            culturalCellParent = itemView.findViewById(R.id.linear_cultural_cell_parent);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            if (data.recommendType == BaseGoodsItemData.TYPE_CULTURAL) {
                CulturalItemData culturalItemData = data.cultural;
                if (culturalItemData == null) {
                    return;
                }
                bindData(culturalItemData);
            }
        }

        void bindData(final CulturalItemData data) {
            List<CulturalDetails> culturalDetails = data.culturalDetails;
            // With no details the method returns before touching any view, so the name, click
            // listener and cells are not updated.
            if (CollectionsWrapper.isEmpty(culturalDetails)) {
                return;
            }
            if (CollectionsWrapper.isEmpty(culturalDetails)) {
                return;
            }
            tvCulturalName.setText(data.cateName);
            // The click on the cell area records the "metro_shop" statistic only when a jump link
            // exists, then routes to it.
            culturalCellParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appJumpLink = data.appJumpLink;
                    if (!TextUtils.isEmpty(appJumpLink)) {
                        Util.addStatistics("metro_shop");
                        Router.getInstance().buildWithUrl(appJumpLink).navigation(itemView.getContext());
                    }
                }
            });
            // Old cells are removed first because the holder is reused for other rows.
            culturalCellParent.removeAllViews();
            List<CulturalDetails> subList = culturalDetails;
            // At most three cells are shown; longer lists are cut to their first three with
            // subList.
            if (culturalDetails.size() > 3) {
                subList = culturalDetails.subList(0, 3);
            }
            // spaceCount is the index of the last cell, used below so every cell but the last gets
            // a right margin.
            int spaceCount = subList.size() - 1;
            for (int i = 0; i < subList.size(); i++) {
                CulturalDetails culturalDetail = subList.get(i);
                LinearLayout culturalCellView = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.home_business_item_cultural_cell_layout,
                        culturalCellParent, false);
                ImageView imageCulturalCell = culturalCellView.findViewById(R.id.image_cultural_cell);
                // Cell images are square. Example: 1080px screen at density 3 gives (1080 - 30 *
                // 3) / 2 - 120 = 375, and 375 / 3 = 125px per side.
                int diameter = (ToolBox.getDisplayWith() - ToolBox.dip2px(itemView.getContext(), 10.0F) * 3) / 2 - ToolBox.dip2px(itemView.getContext(), 40.0F);
                diameter = diameter / 3;
                LinearLayout.LayoutParams cellImageParams = new LinearLayout.LayoutParams(diameter, diameter);
                imageCulturalCell.setLayoutParams(cellImageParams);
                TextView tvCulturalCellName = culturalCellView.findViewById(R.id.tv_cultural_cell_name);
                Glide.with(itemView)
                        .load(culturalDetail.icons)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(ToolBox.dip2px(itemView.getContext(), 8.0F))))
                        .placeholder(R.drawable.home_business_place_holder_shape_gray_8dp)
                        .into(imageCulturalCell);
                // Titles are trimmed and longer ones cut to three characters plus "...". Example:
                // "  Museum " becomes "Museum", then "Mus...".
                String title = culturalDetail.title.trim();
                if (title.length() > 3) {
                    title = title.substring(0, 3) + "...";
                }
                tvCulturalCellName.setText(title);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) culturalCellView.getLayoutParams();
                // Each cell but the last gets a 6dp right margin, so three cells have two gaps.
                if (i != spaceCount) {
                    layoutParams.rightMargin = ToolBox.dip2px(itemView.getContext(), 6.0F);
                }
                culturalCellParent.addView(culturalCellView, layoutParams);
            }
        }
    }

    /**
     * 推荐列表头条Holder
     */
    public static class RecommendTopNewsHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        private ScrollNoticeView2 scrollNoticeView;
        private TextView tvTopNewsName;
        private TextView tvTopNewsPublishTime;

        RecommendTopNewsHolder(View itemView) {
            super(itemView);
            tvTopNewsName = itemView.findViewById(R.id.tv_top_news_name);
            tvTopNewsPublishTime = itemView.findViewById(R.id.tv_top_news_publish_time);
            scrollNoticeView = itemView.findViewById(R.id.scroll_notice_view);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // Binding happens only for TYPE_TOP_NEWS rows that carry a news payload.
            if (data.recommendType == BaseGoodsItemData.TYPE_TOP_NEWS) {
                NewsItemData newsItemData = data.news;
                if (newsItemData == null) {
                    return;
                }
                bindData(newsItemData);
            }
        }

        /**
         * The section title is set first, so it updates even when the details list is empty and
         * the method returns before the notices.
         */
        void bindData(final NewsItemData data) {
            tvTopNewsName.setText(data.title);
            final List<NewsDetail> newsDetails = data.newsDetails;
            if (CollectionsWrapper.isEmpty(newsDetails)) {
                return;
            }
            // Notices are built one per detail in the same order, so a position reported by the
            // notice view indexes newsDetails directly.
            List<NoticeModel> noticeModelList = convertNoticeList(newsDetails);
            scrollNoticeView.setNotices(noticeModelList);
            NewsDetail newsDetail = newsDetails.get(0);
            // The author and date line first shows the first detail; onShowCurrent below rewrites
            // it as the notice view moves to each item.
            String public_time = getReleaseTime(newsDetail);
            tvTopNewsPublishTime.setText(String.format("%s %s", newsDetail.newsAuthor, public_time));
            // The notice view is given a duration of 5000 and started before and after the click
            // listener is attached.
            scrollNoticeView.setDuration(5000);
            scrollNoticeView.startPlaying();
            scrollNoticeView.setOnNoticeClickListener(new NoticeClickListener() {
                @Override
                public void onClick(int position) {
                    // The "metro_information" statistic is recorded only when the item has a
                    // content URL, right before routing.
                    String appContentUrl = newsDetails.get(position).appContentUrl;
                    if (!TextUtils.isEmpty(appContentUrl)) {
                        Util.addStatistics("metro_information");
                        Router.getInstance().buildWithUrl(appContentUrl).navigation(itemView.getContext());
                    }
                }

                @Override
                public void onShowCurrent(int position) {
                    setPublicContent(newsDetails.get(position));
                }

                private void setPublicContent(NewsDetail newsDetail) {
                    String public_time = getReleaseTime(newsDetail);
                    tvTopNewsPublishTime.setText(String.format("%s %s", newsDetail.newsAuthor, public_time));
                }
            });
            scrollNoticeView.startPlaying();
        }


        /**
         * Returns the text before the first space of releaseTime. Example: "x y" gives "x"; text
         * without a space is returned whole; null or empty gives "".
         */
        private String getReleaseTime(NewsDetail newsDetail) {
            String public_time = newsDetail.releaseTime;
            if (TextUtils.isEmpty(public_time)) {
                return "";
            }
            // keep only the date part before the first space
            int spaceIndex = public_time.indexOf(" ");
            if (spaceIndex < 0) {
                return public_time;
            }
            return public_time.substring(0, spaceIndex);
        }


        /**
         * Collects each detail's newsTitle in order; a null or empty list gives an empty list.
         */
        List<String> convertScrollViewData(final List<NewsDetail> newsDetails) {
            List<String> strings = new ArrayList<>();
            if (!CollectionsWrapper.isEmpty(newsDetails)) {
                for (NewsDetail newsDetail : newsDetails) {
                    strings.add(newsDetail.newsTitle);
                }
            }
            return strings;
        }

        /**
         * Maps each detail to a NoticeModel with its content and title, keeping order so notice
         * indexes match newsDetails.
         */
        private List<NoticeModel> convertNoticeList(final List<NewsDetail> newsDetails) {
            List<NoticeModel> noticeModels = new ArrayList<>();
            if (CollectionsWrapper.isEmpty(newsDetails)) {
                return noticeModels;
            }
            for (NewsDetail newsDetail : newsDetails) {
                NoticeModel noticeModel = new NoticeModel();
                noticeModel.content = newsDetail.newsContent;
                noticeModel.title = newsDetail.newsTitle;
                noticeModels.add(noticeModel);
            }
            return noticeModels;
        }
    }

    /**
     * 资讯信息Holder
     */
    public static class TweetsHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        private TextView tvTopNewsName;
        private TextView tvTopNewsPublishTime;
        private ScrollNoticeView2 scrollNoticeView;

        TweetsHolder(View itemView) {
            super(itemView);
            tvTopNewsName = itemView.findViewById(R.id.tv_top_news_name);
            tvTopNewsPublishTime = itemView.findViewById(R.id.tv_top_news_publish_time);
            scrollNoticeView = itemView.findViewById(R.id.scroll_notice_view);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // Binding happens only for TYPE_TWEET rows that carry a tweet payload.
            if (data.recommendType == BaseGoodsItemData.TYPE_TWEET) {
                TweetData tweetData = data.tweet;
                if (tweetData == null) {
                    return;
                }
                bindData(tweetData);
            }
        }

        /**
         * Unlike the news holder, the header title comes from the first tweet's account title, so
         * with an empty list no text view is updated.
         */
        void bindData(final TweetData data) {
            final List<TweetItemData> tweets = data.tweets;
            if (CollectionsWrapper.isEmpty(tweets)) {
                return;
            }
            // One notice per tweet in list order, so notice positions index tweets directly in the
            // listener below.
            List<NoticeModel> noticeModelList = convertNoticeList(tweets);
            scrollNoticeView.setNotices(noticeModelList);
            TweetItemData tweet = tweets.get(0);
            tvTopNewsName.setText(tweet.getLifeAccountTitle());
            String public_time = getReleaseTime(tweet);
            // The header line pairs the first tweet's account brief with its date; onShowCurrent
            // replaces it as the notices rotate.
            tvTopNewsPublishTime.setText(String.format("%s %s", tweet.getLifeAccountBrief(), public_time));
            scrollNoticeView.setDuration(5000);
            scrollNoticeView.startPlaying();
            scrollNoticeView.setOnNoticeClickListener(new NoticeClickListener() {
                @Override
                public void onClick(int position) {
                    // The "metro_information" statistic is recorded only when the tweet has a URL,
                    // right before routing.
                    String appContentUrl = tweets.get(position).getUrl();
                    if (!TextUtils.isEmpty(appContentUrl)) {
                        Util.addStatistics("metro_information");
                        Router.getInstance().buildWithUrl(appContentUrl).navigation(itemView.getContext());
                    }
                }

                @Override
                public void onShowCurrent(int position) {
                    setPublicContent(tweets.get(position));
                }

                private void setPublicContent(TweetItemData tweet) {
                    String public_time = getReleaseTime(tweet);
                    tvTopNewsPublishTime.setText(String.format("%s %s", tweet.getLifeAccountBrief(), public_time));
                }
            });
            scrollNoticeView.startPlaying();
        }


        /**
         * Maps each tweet's brief and title into a NoticeModel, preserving order; a null or empty
         * list gives an empty list.
         */
        private List<NoticeModel> convertNoticeList(final List<TweetItemData> tweets) {
            List<NoticeModel> noticeModels = new ArrayList<>();
            if (CollectionsWrapper.isEmpty(tweets)) {
                return noticeModels;
            }
            for (TweetItemData tweet : tweets) {
                NoticeModel noticeModel = new NoticeModel();
                noticeModel.content = tweet.getBrief();
                noticeModel.title = tweet.getTitle();
                noticeModels.add(noticeModel);
            }
            return noticeModels;
        }

        /**
         * Returns the text before the first space of the publish time; no space returns it whole,
         * and null or empty returns "".
         */
        private String getReleaseTime(TweetItemData tweet) {
            String public_time = tweet.getPublishTime();
            if (TextUtils.isEmpty(public_time)) {
                return "";
            }
            // keep only the date part before the first space
            int spaceIndex = public_time.indexOf(" ");
            if (spaceIndex < 0) {
                return public_time;
            }
            return public_time.substring(0, spaceIndex);
        }
    }

    /**
     * 附近门店Holder
     */
    public static class NearByShopHolder extends BaseRecommendGoodsHolder<GoodsModelGroupData> {

        private ImageView imageGoodsPic;
        private TextView tvShopTitle;
        private TextView tvBusinessDistrict;
        private TextView tvDistance;
        private LinearLayout llDiscountMsg;
        private TextView tvDiscountMsg;
        private RecyclerView rvShop;

        NearByShopHolder(View itemView) {
            super(itemView);
            imageGoodsPic = itemView.findViewById(R.id.image_goods_pic);
            tvShopTitle = itemView.findViewById(R.id.tv_shop_title);
            tvBusinessDistrict = itemView.findViewById(R.id.tv_businessDistrict);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            llDiscountMsg = itemView.findViewById(R.id.ll_discountMsg);
            tvDiscountMsg = itemView.findViewById(R.id.tv_discount_msg);
            rvShop = itemView.findViewById(R.id.rv_shop);
        }

        @Override
        void bindData(GoodsModelGroupData data, int position) {
            // bindData reads the shop's fields without a null check, so each row bound here needs
            // a non-null nearbyShop payload.
            NearByShopData nearbyShop = data.nearbyShop;
            bindData(nearbyShop, position);
        }

        void bindData(final NearByShopData data, int position) {
            // The whole card opens appShopUrl; an empty URL makes the click do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appShopUrl = data.appShopUrl;
                    if (!TextUtils.isEmpty(appShopUrl)) {
                        Router.getInstance().buildWithUrl(appShopUrl).navigation(itemView.getContext());
                    }
                }
            });
            // The shop picture uses a 4dp radius on all four corners, smaller than the 8dp used by
            // the other holders.
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(itemView.getContext(), ToolBox.dip2px(itemView.getContext(), 4.0F));
            roundedCornersTransform.setNeedCorner(true, true, true, true);
            Glide.with(itemView)
                    .load(data.facadeOfShopPicUrl)
                    .transform(roundedCornersTransform)
                    .placeholder(R.drawable.home_business_place_holder_shape_gray_8dp)
                    .into(imageGoodsPic);
            tvShopTitle.setText(data.merchantName);
            tvBusinessDistrict.setText(data.businessDistrict);
            // distance is a boxed number unwrapped with longValue and formatted by
            // ToolBox.convertDistanceWithAccuracy with 1 as its second argument.
            tvDistance.setText(ToolBox.convertDistanceWithAccuracy(data.distance.longValue(), 1));
            // The discount row shows only with non-empty discountMsg, and is hidden otherwise so a
            // recycled card does not keep the previous shop's message.
            if (!TextUtils.isEmpty(data.discountMsg)) {
                llDiscountMsg.setVisibility(View.VISIBLE);
                tvDiscountMsg.setText(data.discountMsg);
            } else {
                llDiscountMsg.setVisibility(View.GONE);
            }
            // A new layout manager and a new NearBuyDiscountListAdapter are set on every bind, so
            // the inner list always reflects this shop's items.
            rvShop.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvShop.setAdapter(new NearBuyDiscountListAdapter(data.items));
        }
    }
}
