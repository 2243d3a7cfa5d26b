/*
 * Shows one notice title at a time on a single ellipsized line. setNotices shows the first title.
 * startPlaying posts a task that shows the next title every mDuration milliseconds, wrapping
 * around, and reports each one through onShowCurrent. A click reports the index on screen, and
 * detaching cancels the pending task.
 */
package com.torderix.msx.uiwidget.components.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向轮换的公告：每隔 duration 显示下一条的标题，点击回调当前这条。
 */
public class ScrollNoticeView2 extends FrameLayout {

    private final TextView mText;
    private List<NoticeModel> mNotices = new ArrayList<>();
    /**
     * Milliseconds between rotations. A change through setDuration takes effect the next time the
     * task is posted.
     */
    private int mDuration = 3000;
    private int mCurrent;
    private NoticeClickListener mListener;

    /**
     * With 0 or 1 notices nothing rotates and the task does not repost. With 3 notices, starting
     * at 0, it shows 1, 2, 0, 1 and so on.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mNotices.size() > 1) {
                show((mCurrent + 1) % mNotices.size());
                postDelayed(this, mDuration);
            }
        }
    };

    public ScrollNoticeView2(Context context) {
        this(context, null);
    }

    public ScrollNoticeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setSingleLine(true);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            // No click is reported while the list is empty, since mCurrent would point at no
            // notice.
            if (mListener != null && !mNotices.isEmpty()) {
                mListener.onClick(mCurrent);
            }
        });
    }

    public void setNotices(List<NoticeModel> notices) {
        mNotices = notices == null ? new ArrayList<>() : notices;
        // Restarting at index 0 leaves any posted task in place. A running rotation keeps its
        // timing and continues through the new list.
        mCurrent = 0;
        mText.setText(mNotices.isEmpty() ? "" : mNotices.get(0).title);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void startPlaying() {
        // Cancels any pending task first, so calling this twice still keeps a single rotation.
        removeCallbacks(mNext);
        postDelayed(mNext, mDuration);
    }

    public void setOnNoticeClickListener(NoticeClickListener listener) {
        mListener = listener;
    }

    private void show(int position) {
        mCurrent = position;
        mText.setText(mNotices.get(position).title);
        if (mListener != null) {
            mListener.onShowCurrent(position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Rotation does not restart by itself after the view is attached again; startPlaying must
        // be called again.
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
