/*
 * Small red badge TextView that can wrap a target view in a FrameLayout and sit in its top-right
 * corner. It is sized either as a number badge or as a plain dot. Set the number mode before
 * calling setTargetView, because the badge size is fixed when it is attached.
 */
package com.torderix.metro.homebusiness.components.badgeView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 目标视图右上角的红点或数字角标。
 */
public class BadgeView extends TextView {

    private boolean mEnableShowNum = true;
    private boolean mHideOnNull = true;

    public BadgeView(Context context) {
        super(context);
        // Red oval with white, centered 9sp text; the badge starts hidden.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        setBackground(dot);
        setTextColor(0xFFFFFFFF);
        setTextSize(9);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void setEnableShowNum(boolean enableShowNum) {
        mEnableShowNum = enableShowNum;
        // Turning numbers off clears any text, so only the dot remains.
        if (!enableShowNum) {
            setText("");
        }
    }

    /** 把目标包进一个 FrameLayout，角标盖在它右上角 */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target with no parent cannot be wrapped, so the call then does nothing.
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout holder = new FrameLayout(getContext());
        // The holder takes the target's index and layout params, so the parent lays it out where
        // the target was.
        parent.addView(holder, index, params);
        holder.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
        // 16dp for numbers and 8dp for a dot; at density 3 that is 48 or 24 px.
        int size = (int) ((mEnableShowNum ? 16 : 8) * getResources().getDisplayMetrics().density);
        // Added after the target, so it is drawn on top of it.
        holder.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    /** true 时无内容即隐藏，false 时无内容也显示（红点） */
    public void setHideOnNull(boolean hideOnNull) {
        mHideOnNull = hideOnNull;
        // Visibility follows the text present now, so call this after the text is set.
        setVisibility(hideOnNull && TextUtils.isEmpty(getText()) ? GONE : VISIBLE);
    }
}
