/*
 * Adapter for a brand grid. setData copies the given list into the adapter's own list. Each row is
 * built in code as a vertical column with a 44 dp logo above a one-line name. Binding loads the
 * logo through Glide with a circular crop and a gray circle placeholder. Item clicks go to the
 * optional listener along with the brand bound to that row.
 */
package com.torderix.business.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.torderix.business.model.BrandDetail;
import com.torderix.business.utils.ToolBox;
import com.torderix.businesslib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌宫格：logo 与名称，点击回调所点的品牌。
 */
public class BrandListAdapter extends RecyclerView.Adapter<BrandListAdapter.BrandHolder> {

    public interface BrandListener {
        void onClick(int pos, BrandDetail brandDetail);
    }

    /**
     * The adapter owns this copy, so later changes to the caller's list do not reach it until
     * setData is called again.
     */
    private final List<BrandDetail> mBrands = new ArrayList<>();
    private BrandListener mListener;

    public BrandListAdapter() {
    }

    public BrandListAdapter(List<BrandDetail> brands) {
        setData(brands);
    }

    public void setData(List<BrandDetail> brands) {
        mBrands.clear();
        // A null list leaves the grid empty instead of failing.
        if (brands != null) {
            mBrands.addAll(brands);
        }
        // Full refresh, since the whole content may have changed.
        notifyDataSetChanged();
    }

    public void setOnListener(BrandListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public BrandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView logo = new ImageView(parent.getContext());
        int size = ToolBox.dip2px(parent.getContext(), 44);
        item.addView(logo, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(parent.getContext());
        name.setTextSize(12);
        name.setSingleLine(true);
        item.addView(name);
        return new BrandHolder(item, logo, name);
    }

    @Override
    public void onBindViewHolder(@NonNull BrandHolder holder, int position) {
        BrandDetail brand = mBrands.get(position);
        holder.name.setText(brand.name);
        // Glide.with on the item view ties the request to that view's lifecycle. The gray
        // placeholder shows while the logo loads.
        Glide.with(holder.itemView).load(brand.logo).transform(new CircleCrop())
                .placeholder(R.drawable.home_business_bg_shape_gray_circle).into(holder.logo);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // Reports the holder's adapter position at click time, while the brand is the one
                // captured when the row was bound.
                mListener.onClick(holder.getAdapterPosition(), brand);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBrands.size();
    }

    static class BrandHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;

        BrandHolder(LinearLayout itemView, ImageView logo, TextView name) {
            super(itemView);
            this.logo = logo;
            this.name = name;
        }
    }
}
