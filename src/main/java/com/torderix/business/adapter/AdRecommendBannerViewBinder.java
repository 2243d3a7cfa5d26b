/*
 * Binds advertisement banner images inside a list. Images are rounded with the module's
 * RoundedCornersTransform with all four corners enabled, and loaded with Glide over a gray
 * placeholder. Clicks report the bound position to an optional listener. Each holder sets its
 * image width to half of the display width minus 30dp when created. A constructor-given width and
 * height later replace that size with FrameLayout params.
 */
package com.torderix.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torderix.business.model.AdBannerItemData;
import com.torderix.business.utils.RoundedCornersTransform;
import com.torderix.business.utils.ToolBox;
import com.torderix.businesslib.R;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.msx.uiwidget.components.ItemViewBinder;

public class AdRecommendBannerViewBinder implements ItemViewBinder<AdBannerItemData, AdRecommendBannerViewBinder.AdBannerViewHolder> {

    private final int mLayoutId;
    public AdBannerListener mBannerListener;
    private int mWidth = 0, mHeight = 0;
    /**
     * -1 is a sentinel meaning use the 6dp default. Any value of zero or more is used as given.
     */
    private int roundedCornerRadius = -1;

    public AdRecommendBannerViewBinder(@LayoutRes int layoutId) {
        mLayoutId = layoutId;
    }

    public AdRecommendBannerViewBinder(@LayoutRes int layoutId, int roundedCornerRadius) {
        mLayoutId = layoutId;
        this.roundedCornerRadius = roundedCornerRadius;
    }

    public AdRecommendBannerViewBinder(@LayoutRes int layoutId, int width, int height) {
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

        int radius = roundedCornerRadius < 0 ? DensityUtil.dp2px(context, 6) : roundedCornerRadius;
        RoundedCornersTransform transform = new RoundedCornersTransform(context, radius);
        // All four corner flags are set to true before the transform is handed to Glide.
        transform.setNeedCorner(true, true, true, true);

        Glide.with(context).load(data.resourceUploadPatch)
                .transform(transform)
                .placeholder(R.drawable.home_business_place_holder_shape_gray_8dp)
                .into(viewHolder.ivItem);

        viewHolder.ivItem.setTag(com.torderix.msx.uiwidget.R.id.tag_position, position);
        // The listener is read at click time, so setBannerListener may come after binding. The
        // position is fixed when bind runs.
        viewHolder.ivItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBannerListener != null) {
                    mBannerListener.onClick(position);
                }
            }
        });

        if (mWidth != 0) {
            // When a width was given, these params replace the half-width set in the view holder,
            // along with any margins or gravity the layout defined.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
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
            ivItem = itemView.findViewById(R.id.image_ad_banner);
            // The cast requires the image's layout params to be FrameLayout ones. A different
            // parent type throws ClassCastException each time a holder is created.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivItem.getLayoutParams();
            // Example: a 1080 px display with 30dp equal to 90 px gives (1080 - 90) / 2 = 495 px.
            // Integer division drops any odd pixel.
            layoutParams.width = (ToolBox.getDisplayWith() - ToolBox.dip2px(30.0f)) / 2;
            ivItem.setLayoutParams(layoutParams);
        }
    }

    public interface AdBannerListener {
        void onClick(int position);
    }
}
