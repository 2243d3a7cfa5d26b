/*
 * Supplies a two-column vertical staggered grid, tagged with style code "00", and a decoration
 * that spaces items by the column they land in. The outer edges get the full spacing and the inner
 * sides get the reduced share.
 */
package com.torderix.business.model.tab;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torderix.business.utils.ToolBox;

import java.io.Serializable;

public class TabStyleStaggeredGridStrategy implements TabStyleStrategy, Serializable {

    int spanCount = 2;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {

        int space = ToolBox.dip2px(10.0F);

        // This is half the spacing only while spanCount is 2, and integer division rounds down, so
        // a spacing of 15 px gives 7.
        final int halfSpace = space / spanCount;

        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The base implementation zeroes all four offsets, so the bottom stays 0 and only
                // the sides and top are set below.
                super.getItemOffsets(outRect, view, parent, state);
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // In a staggered grid an item's column does not follow from its adapter position,
                // so the side is read from the span the layout manager assigned. The cast holds
                // only while this decoration is used with a StaggeredGridLayoutManager.
                int spanIndex = params.getSpanIndex();
                if (spanIndex % spanCount == 0) {
                    outRect.left = space;
                    outRect.right = halfSpace;
                } else {
                    outRect.left = halfSpace;
                    outRect.right = space;
                }
                outRect.top = space;
            }
        };
    }

    @Override
    public String getTabStyle() {
        return "00";
    }

    @Override
    public String getTabStyleName() {
        return "瀑布流布局";
    }
}
