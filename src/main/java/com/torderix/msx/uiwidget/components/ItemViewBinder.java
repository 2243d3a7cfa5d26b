/*
 * The carousel adapter hands its work to these two calls: createViewHolder builds the holder for
 * one page, and bind fills it with one item, its position and the item count.
 */
package com.torderix.msx.uiwidget.components;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 轮播中每一页的视图创建与绑定。
 */
public interface ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    VH createViewHolder(LayoutInflater inflater, ViewGroup root, int viewType);

    void bind(T data, VH viewHolder, int position, int totalCount);
}
