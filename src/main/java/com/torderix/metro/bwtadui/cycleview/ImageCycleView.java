/*
 * Placeholder banner view that hides itself when it is constructed.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 轮播广告位。广告服务不在本应用内（见 README），这是它的简单替身：没有广告可展示，始终隐藏。
 */
public class ImageCycleView extends FrameLayout {

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GONE rather than INVISIBLE, so the slot takes no layout space.
        setVisibility(GONE);
    }
}
