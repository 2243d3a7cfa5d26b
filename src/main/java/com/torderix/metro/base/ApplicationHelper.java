/*
 * Lifecycle callback that keeps the list of created, not yet destroyed activities. It also counts
 * started activities to set BaseModule.IS_ACTIVE: true after any start, false once the count drops
 * to zero.
 */
package com.torderix.metro.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪存活的页面与前后台状态；exit() 关闭所有页面，退出应用。
 */
public class ApplicationHelper implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> mActivities = new ArrayList<>();
    private int mStartedCount;

    public void exit() {
        // Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
        BaseModule.IS_ACTIVE = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        BaseModule.IS_ACTIVE = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: two activities are started; one stops, the count is 1 and the app stays active;
        // the second stops, the count is 0 and the app is marked as background.
        mStartedCount--;
        BaseModule.IS_ACTIVE = mStartedCount > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
