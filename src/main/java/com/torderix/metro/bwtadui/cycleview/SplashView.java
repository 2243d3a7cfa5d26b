/*
 * Placeholder splash view; setSpaceId hides it and passes control straight on.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 开屏广告位。广告服务不在本应用内（见 README），这是它的简单替身：没有广告可展示，
 * setSpaceId 立即回调 toNext，启动流程继续。
 */
public class SplashView extends FrameLayout {

    public interface OnGoToNextListener {
        void toNext();
    }

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpaceId(String adSpace, int mode, OnGoToNextListener listener) {
        setVisibility(GONE);
        // Called synchronously before setSpaceId returns, so the caller's next step runs inside
        // this call.
        listener.toNext();
    }

    /**
     * The lifecycle hooks do nothing; they let hosts forward events without special cases.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
