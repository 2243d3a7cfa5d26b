/*
 * Lists a nearby shop's discount titles, one small padded TextView per row, from the list passed
 * to the constructor.
 */
package com.torderix.business.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.business.model.NearByShopData;
import com.torderix.business.utils.ToolBox;

import java.util.List;

/**
 * 附近门店的优惠条目，一行一条。
 */
public class NearBuyDiscountListAdapter extends RecyclerView.Adapter<NearBuyDiscountListAdapter.DiscountHolder> {

    private final List<NearByShopData.DiscountItem> mItems;

    public NearBuyDiscountListAdapter(List<NearByShopData.DiscountItem> items) {
        // The list is kept by reference, so the caller's changes to it show up once the adapter is
        // notified.
        mItems = items;
    }

    @NonNull
    @Override
    public DiscountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(12);
        // Two dp of top and bottom padding spaces the lines apart.
        text.setPadding(0, ToolBox.dip2px(parent.getContext(), 2), 0, ToolBox.dip2px(parent.getContext(), 2));
        return new DiscountHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountHolder holder, int position) {
        ((TextView) holder.itemView).setText(mItems.get(position).title);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before the data exists.
        return mItems == null ? 0 : mItems.size();
    }

    static class DiscountHolder extends RecyclerView.ViewHolder {
        DiscountHolder(TextView itemView) {
            super(itemView);
        }
    }
}
