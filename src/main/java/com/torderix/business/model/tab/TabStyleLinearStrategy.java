/*
 * Supplies a vertical single-column list, tagged with style code "01", and a decoration that pads
 * every item by the same spacing on its top, left and right sides.
 */
package com.torderix.business.model.tab;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.business.utils.ToolBox;

import java.io.Serializable;

public class TabStyleLinearStrategy implements TabStyleStrategy, Serializable {

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(ToolBox.getContext());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            int space = ToolBox.dp2px(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // No bottom offset is set, so the gap between rows comes only from each item's top
                // offset, and the last item gets no extra space below it.
                outRect.top = space;
                outRect.left = space;
                outRect.right = space;

            }
        };
    }

    @Override
    public String getTabStyle() {
        return "01";
    }

    @Override
    public String getTabStyleName() {
        return "列表布局";
    }
}
