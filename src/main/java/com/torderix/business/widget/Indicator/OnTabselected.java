/*
 * Callback that receives the index of a tab the user clicked.
 */
package com.torderix.business.widget.Indicator;

public interface OnTabselected {
    void onTabSelected(int position);
}
