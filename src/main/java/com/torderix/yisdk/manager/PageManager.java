/*
 * Ties one helper to one activity through create; its only behavior is logging the activity's
 * simple class name on pause, marked when the activity is finishing.
 */
package com.torderix.yisdk.manager;

import android.app.Activity;

import com.torderix.common.core.util.SdkLog;

/**
 * 混合页的页面助手，与页面一一对应，随页面暂停。
 */
public class PageManager {

    private final Activity mActivity;

    private PageManager(Activity activity) {
        mActivity = activity;
    }

    public static PageManager create(Activity activity) {
        return new PageManager(activity);
    }

    public void onPause() {
        SdkLog.i("{PageManager} 页面暂停：" + mActivity.getClass().getSimpleName() + (mActivity.isFinishing() ? "（关闭中）" : ""));
    }
}
