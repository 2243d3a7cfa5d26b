/*
 * Keeps the default AppBarLayout behavior but checks after each nested scroll callback whether a
 * non-touch (fling) scroll is still pushing in a direction the target can no longer scroll. If it
 * is, the fling on the target is stopped.
 */
package com.torderix.business.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 的行为：列表惯性滑动到头后不再带动头部回弹抖动，其余与默认行为相同。
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // The default handling runs first, so the app bar has already taken its share of the
        // scroll before the fling is checked.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopFlingAtEnd(target, type, dyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopFlingAtEnd(target, type, dy);
    }

    /** 惯性滑动已无可消耗的距离时停止它 */
    private static void stopFlingAtEnd(View target, int type, int dy) {
        // A dy of 0 carries no direction. canScrollVertically uses the sign of dy: negative checks
        // upward and positive checks downward.
        if (type == ViewCompat.TYPE_NON_TOUCH && dy != 0 && !target.canScrollVertically(dy)) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
