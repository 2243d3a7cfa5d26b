/*
 * Callback given the adapter position of a clicked list item.
 */
package com.torderix.metro.homebusiness.components;

public interface OnListItemClickListener {
    void onItemClick(int position);
}
