/*
 * Wraps a target view in a new FrameLayout that takes the target's place, index and layout params
 * in its parent, then overlays at most one status view on top of the target. status() looks the
 * class up in the shared LoadingConfig registry and swaps out the previous overlay. For reloadable
 * statuses it routes taps to the ReloadListener, passing the status class.
 */
package com.torderix.loading;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torderix.loading.callback.IStatus;

/**
 * 包住目标视图，把登记的状态视图盖在它上面。
 */
public class Loading {

    private final FrameLayout mContainer;
    private View mStatusView;
    private ReloadListener mReloadListener;

    private Loading(View target) {
        mContainer = new FrameLayout(target.getContext());
        // When the target is not attached yet, only the wrapping happens and the container is left
        // without a parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(mContainer, index, params);
        }
        mContainer.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each call wraps again, so calling it twice on the same view nests a second container inside
     * the first.
     */
    public static Loading get(View target) {
        return new Loading(target);
    }

    public void setReloadListener(ReloadListener reloadListener) {
        mReloadListener = reloadListener;
    }

    /**
     * 显示登记为该类的状态；未登记的类不改变当前显示。
     */
    public void status(Class<? extends IStatus> type) {
        IStatus status = LoadingConfig.getInstance(mContainer.getContext()).getStatus(type);
        if (status == null) {
            return;
        }
        // The old overlay is removed before the new view is built, so a null view such as
        // StatusSuccess's leaves the target uncovered.
        if (mStatusView != null) {
            mContainer.removeView(mStatusView);
            mStatusView = null;
        }
        View view = status.onCreateView(mContainer.getContext());
        if (view == null) {
            return;
        }
        if (status.isReloadable()) {
            view.setOnClickListener(v -> {
                if (mReloadListener != null) {
                    mReloadListener.onReloadClick(type);
                }
            });
        } else {
            // Non-reloadable overlays still consume clicks, so taps never reach the target
            // underneath.
            view.setClickable(true);
        }
        mStatusView = view;
        mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
