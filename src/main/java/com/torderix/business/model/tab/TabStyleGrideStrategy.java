/*
 * Supplies a two-column GridLayoutManager and a decoration that gives each cell side and top
 * spacing, tagged with style code "02". The decoration reads spanCount from the enclosing object,
 * so changing the field changes both the column count and the left/right rule.
 */
package com.torderix.business.model.tab;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.business.utils.ToolBox;

import java.io.Serializable;

public class TabStyleGrideStrategy implements TabStyleStrategy, Serializable {

    int spanCount = 2;


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(ToolBox.getContext(), spanCount);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            int space = ToolBox.dip2px(10.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // The adapter position stands in for the column, which holds while every item
                // spans one column: with spacing S, position 0 gets left S and right S/2, and
                // position 1 gets left S/2 and right S. Two neighbouring cells therefore leave S
                // between them, equal to the outer edges. A position of -1 gives -1 % 2 = -1 and
                // falls to the else branch.
                int spanIndex = parent.getChildAdapterPosition(view);

                if (spanIndex % spanCount == 0) {
                    outRect.right = space / 2;
                    outRect.left = space;
                } else {
                    outRect.left = space / 2;
                    outRect.right = space;
                }
                outRect.top = space;
            }
        };
    }

    @Override
    public String getTabStyle() {
        return "02";
    }

    @Override
    public String getTabStyleName() {
        return "网格布局";
    }
}
