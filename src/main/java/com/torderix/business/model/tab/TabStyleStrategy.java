/*
 * Strategy for a goods tab's list that supplies a layout manager, an item decoration, and a style
 * code and name. It is Serializable, so implementations must keep serializable state.
 */
package com.torderix.business.model.tab;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

/**
 * 商品 tab 的列表样式。
 */
public interface TabStyleStrategy extends Serializable {

    RecyclerView.LayoutManager getLayoutManager();

    RecyclerView.ItemDecoration getItemDecoration();

    String getTabStyle();

    String getTabStyleName();
}
