/*
 * Binds advertisement banner items inside a list. createViewHolder inflates the configured layout
 * and finds the banner image. bind loads data.resourceUploadPatch with Glide, using rounded
 * corners and a gray placeholder, then routes clicks to the optional listener by position. The
 * constructors choose between the default radius, a fixed radius, or a fixed width and height
 * applied as ConstraintLayout params.
 */
package com.torderix.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.torderix.business.model.AdBannerItemData;
import com.torderix.businesslib.R;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.msx.uiwidget.components.ItemViewBinder;

/**
 * @Description Goods广告适配器
 **/

public class AdGoodsBannerViewBinder implements ItemViewBinder<AdBannerItemData, AdGoodsBannerViewBinder.AdBannerViewHolder> {

    private final int mLayoutId;
    public AdBannerListener mBannerListener;
    /**
     * A width of zero means keep the layout's own size; bind replaces the params only when mWidth
     * is non-zero.
     */
    private int mWidth = 0, mHeight = 0;

    /**
     * -1 is a sentinel meaning use the 6dp default. Any value of zero or more is passed to Glide's
     * RoundedCorners as pixels.
     */
    private int roundedCornerRadius = -1;

    public AdGoodsBannerViewBinder(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
    }

    public AdGoodsBannerViewBinder(@LayoutRes int layoutId, int roundedCornerRadius) {
        mLayoutId = layoutId;
        this.roundedCornerRadius = roundedCornerRadius;
    }

    public AdGoodsBannerViewBinder(@LayoutRes int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public AdBannerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup root, int viewType) {
        return new AdBannerViewHolder(inflater.inflate(mLayoutId, root, false));
    }

    @Override
    public void bind(AdBannerItemData data, AdBannerViewHolder viewHolder, int position, int totalCount) {
        Context context = viewHolder.ivItem.getContext();

        // Only negative values fall back to the default, so a radius of 0 given to the constructor
        // stays 0 and gives square corners.
        int radius = roundedCornerRadius < 0 ? DensityUtil.dp2px(context, 6) : roundedCornerRadius;

        Glide.with(context).load(data.resourceUploadPatch)
                .transform(new RoundedCorners(radius))
                .placeholder(R.drawable.home_business_place_holder_shape_gray_8dp)
                .into(viewHolder.ivItem);

        viewHolder.ivItem.setTag(com.torderix.msx.uiwidget.R.id.tag_position, position);
        // The listener is read at click time, not bind time, so setBannerListener may be called
        // after items are bound. The position, however, is fixed when bind runs.
        viewHolder.ivItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerListener != null) {
                    mBannerListener.onClick(position);
                }
            }
        });

        if (mWidth != 0) {
            // Fresh ConstraintLayout params carry no constraints or margins, so any set on the
            // image in XML are dropped once a size is given.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(mWidth, mHeight);
            viewHolder.ivItem.setLayoutParams(layoutParams);
        }
    }

    public void setBannerListener(AdBannerListener bannerListener) {
        this.mBannerListener = bannerListener;
    }

    static class AdBannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivItem;

        private AdBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout needs a view with id image_ad_banner. Otherwise ivItem is null
            // and bind fails on its first line.
            ivItem = itemView.findViewById(R.id.image_ad_banner);
        }
    }

    public interface AdBannerListener {
        void onClick(int position);
    }
}
