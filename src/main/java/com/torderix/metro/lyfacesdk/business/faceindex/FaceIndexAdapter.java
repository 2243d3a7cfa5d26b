/*
 * Renders each module item as a row showing its name and, when the item has an icon address, that
 * icon loaded into a SimpleDraweeView.
 */
package com.torderix.metro.lyfacesdk.business.faceindex;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.lyfacesdk.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FaceIndexAdapter extends BaseQuickAdapter<ModuleItemV3, BaseViewHolder> {

    public FaceIndexAdapter(List<ModuleItemV3> data) {
        super(R.layout.facesdkly_item_faceindex_list, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ModuleItemV3 moduleInfo) {
        // Rows whose adapter position falls outside the current data are left as they are.
        if (holder.getAdapterPosition() < getData().size()) {
            holder.setText(R.id.tv_title, moduleInfo.getItemName());
            // An empty or null icon hides the image view; otherwise the view is made visible
            // again, since a recycled row may have been hidden before.
            if (TextUtils.isEmpty(moduleInfo.getItemIcon())) {
                holder.getView(R.id.iv_icon).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.iv_icon).setVisibility(View.VISIBLE);
                ((SimpleDraweeView) holder.getView(R.id.iv_icon)).setImageURI(Uri.parse(moduleInfo.getItemIcon()));
            }
        }
    }
}
