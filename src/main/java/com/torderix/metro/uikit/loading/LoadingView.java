/*
 * An always-indeterminate ProgressBar built from XML attributes, so it spins without any progress
 * value.
 */
package com.torderix.metro.uikit.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 小号的加载中转圈。
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
