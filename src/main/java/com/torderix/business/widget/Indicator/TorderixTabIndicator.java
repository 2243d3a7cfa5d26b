/*
 * A horizontal strip of text tabs built in code inside a single LinearLayout. tabs rebuilds the
 * children from a model list, and setSelection restyles every child by comparing its index with
 * the selection. A ViewPager page change only updates the styling, while a tab click also notifies
 * the listener.
 */
package com.torderix.business.widget.Indicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torderix.business.utils.ToolBox;
import com.torderix.business.widget.Indicator.model.TabItemModel;

import java.util.List;

/**
 * 横向的分类 tab：选中的 tab 用所设颜色加粗显示，点击回调，并随 ViewPager 翻页更新选中。
 */
public class TorderixTabIndicator extends HorizontalScrollView {

    private final LinearLayout mTabs;
    /**
     * Read only when setSelection runs, so a new color appears at the next selection or rebuild.
     */
    private int mColor = Color.BLACK;
    private int mSelection;
    private OnTabselected mListener;

    public TorderixTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs);
    }

    public void setColors(int color) {
        mColor = color;
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
        });
    }

    public void tabs(List<TabItemModel> tabs) {
        mTabs.removeAllViews();
        int padding = ToolBox.dip2px(getContext(), 12);
        for (int i = 0; i < tabs.size(); i++) {
            // Captured on each pass of the loop so every click handler reports its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(v -> {
                setSelection(position);
                if (mListener != null) {
                    mListener.onTabSelected(position);
                }
            });
            mTabs.addView(tab);
        }
        // Reapplies the stored selection to the new children. If it is past the new tab count, no
        // tab looks selected.
        setSelection(mSelection);
    }

    public void setSelection(int selection) {
        mSelection = selection;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // The cast relies on mTabs holding only the TextViews that tabs added.
            TextView tab = (TextView) mTabs.getChildAt(i);
            boolean selected = i == selection;
            tab.setTextColor(selected ? mColor : Color.DKGRAY);
            tab.getPaint().setFakeBoldText(selected);
            // The selected tab is 16 sp, bold and in mColor; the others are 14 sp and dark gray.
            tab.setTextSize(selected ? 16 : 14);
        }
    }

    public void setOnTabSelectedListener(OnTabselected listener) {
        mListener = listener;
    }
}
