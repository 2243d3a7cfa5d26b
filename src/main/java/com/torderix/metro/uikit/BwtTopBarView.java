/*
 * Builds a title bar in code inside a FrameLayout: a back label pinned to the start and a centred
 * title. Taps on the back label go to an optional OnTopBarListener, and nothing here calls
 * onClickRight. The title text is read once, when the bar attaches to a window, from the Activity
 * that hosts it.
 */
package com.torderix.metro.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torderix.metro.R;

/**
 * 页面标题栏：左侧返回，居中为所在页面的标题（页面的 getPageTitle()）。右侧无按钮，onClickRight 不会被调用。
 */
public class BwtTopBarView extends FrameLayout {

    public interface OnTopBarListener {
        void onClickBack();

        void onClickRight();
    }

    private final TextView mTitle;
    private OnTopBarListener mListener;

    public BwtTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp in pixels, truncated, so 48 px at density 3. It is used as the back label's
        // horizontal padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setBackgroundColor(ContextCompat.getColor(context, R.color.bwt_white));
        TextView back = new TextView(context);
        back.setText(R.string.bwt_topbar_back);
        back.setTextColor(ContextCompat.getColor(context, R.color.bwt_primary));
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(padding, 0, padding, 0);
        back.setOnClickListener(v -> {
            // The listener is read at click time, so it may be set after construction or left
            // unset.
            if (mListener != null) {
                mListener.onClickBack();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        mTitle = new TextView(context);
        mTitle.setTextSize(17);
        mTitle.setTextColor(ContextCompat.getColor(context, R.color.bwt_text_dark));
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // A view inflated in a themed context holds a ContextWrapper around the Activity, so base
        // contexts are unwrapped until an Activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is found the title stays empty. A later Activity.setTitle is not picked
        // up until the bar is attached again.
        if (context instanceof Activity) {
            mTitle.setText(((Activity) context).getTitle());
        }
    }
}
