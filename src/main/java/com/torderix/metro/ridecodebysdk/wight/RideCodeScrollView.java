/*
 * A plain ScrollView subclass with only the two-argument constructor, which is the one used when
 * it is inflated from a layout file.
 */
package com.torderix.metro.ridecodebysdk.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 乘车码页的滚动容器。
 */
public class RideCodeScrollView extends ScrollView {

    public RideCodeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
