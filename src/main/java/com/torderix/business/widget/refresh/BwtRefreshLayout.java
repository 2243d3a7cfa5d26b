/*
 * Pull-to-refresh and load-more container. The constructors only delegate to SmartRefreshLayout,
 * and the classic header and footer are installed only when init() is called.
 */
package com.torderix.business.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 应用样式的下拉刷新与上拉加载。
 */
public class BwtRefreshLayout extends SmartRefreshLayout {

    public BwtRefreshLayout(Context context) {
        super(context);
    }

    public BwtRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 装上应用的头部与底部 */
    public void init() {
        setRefreshHeader(new ClassicsHeader(getContext()));
        setRefreshFooter(new ClassicsFooter(getContext()));
        // Lets load-more trigger even when the content is too short to fill the layout.
        setEnableLoadMoreWhenContentNotFull(true);
    }
}
