/*
 * Horizontal paged carousel built on a RecyclerView with a horizontal linear layout and a snap
 * helper, so each scroll settles on one full page. setData wraps the list and binder in an adapter
 * and resets the current page to 0. setPlaying posts a repeating task that smooth-scrolls to the
 * next page every three seconds and wraps to 0 after the last page. A scroll listener keeps
 * mCurrent on the page that is fully at rest, and reports page changes and scroll progress to the
 * registered listener. Detaching from the window cancels the pending task.
 */
package com.torderix.msx.uiwidget.components.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.msx.uiwidget.components.ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向轮播：每页由 ItemViewBinder 创建并绑定，播放时按间隔翻到下一页，翻页回调监听。
 */
public class BwtCommBanner extends FrameLayout {

    /**
     * Receives a page change once scrolling settles on a new page. It also receives continuous
     * progress while scrolling, as page index, fraction into that page and pixel offset.
     */
    public interface OnBannerScrollListener {
        void onScrollChange(int fromPosition, int toPosition);

        void onScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    /**
     * Delay in milliseconds between automatic page turns; it is also the wait before the first
     * turn after setPlaying(true).
     */
    private static final long INTERVAL_MS = 3000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private List<?> mData = new ArrayList<>();
    private OnBannerScrollListener mScrollListener;
    /**
     * Index of the last page seen fully at rest. Auto-play advances from this index, and setData
     * resets it to 0.
     */
    private int mCurrent;
    private boolean mPlaying;

    /**
     * Reposts itself while playing and while there are at least two pages. Each run scrolls to
     * (mCurrent + 1) modulo the size, so with 3 pages it goes from page 2 to page 0. When playback
     * is off, or there are 0 or 1 pages, it stops by not reposting.
     */
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mPlaying && mData.size() > 1) {
                mRecyclerView.smoothScrollToPosition((mCurrent + 1) % mData.size());
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BwtCommBanner(Context context) {
        this(context, null);
    }

    public BwtCommBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Snapping ends every scroll aligned to a single page, so the first completely visible
        // item at idle is the current page.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The result is -1 when no item is fully visible, and the check below ignores
                    // that case.
                    int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position >= 0 && position != mCurrent) {
                        int from = mCurrent;
                        mCurrent = position;
                        if (mScrollListener != null) {
                            mScrollListener.onScrollChange(from, position);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mScrollListener != null && recyclerView.getWidth() > 0) {
                    // Assumes every page is as wide as the RecyclerView. With width 1080 and
                    // offset 2700 this reports page 2, fraction 540/1080 = 0.5 and 540 pixels.
                    int offset = recyclerView.computeHorizontalScrollOffset();
                    int width = recyclerView.getWidth();
                    mScrollListener.onScrolled(offset / width, (offset % width) / (float) width, offset % width);
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public <T> void setData(List<T> data, ItemViewBinder<T, ?> binder) {
        // A null list becomes an empty one, so the adapter and the size checks in auto-play see
        // zero items. The given list is stored as it is, so getData returns that same reference.
        mData = data == null ? new ArrayList<>() : data;
        mCurrent = 0;
        // Each call builds a new adapter, so all pages are created again through the new binder.
        mRecyclerView.setAdapter(new BannerAdapter<>(mData, binder));
    }

    public List getData() {
        return mData;
    }

    public void setPlaying(boolean playing) {
        mPlaying = playing;
        // Removing the task first leaves at most one pending, so repeated setPlaying(true) calls
        // do not make the rotation faster.
        removeCallbacks(mNextPage);
        if (playing) {
            postDelayed(mNextPage, INTERVAL_MS);
        }
    }

    public void setBannerScrollListener(OnBannerScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The task stops once the view leaves the window. mPlaying keeps its value, and playback
        // resumes only when setPlaying is called again.
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    /**
     * Forwards view creation and binding to the binder. The unchecked casts hold because setData
     * takes a list and a binder of the same element type.
     */
    private static class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private final List<T> mItems;
        private final ItemViewBinder<T, VH> mBinder;

        @SuppressWarnings("unchecked")
        BannerAdapter(List<?> items, ItemViewBinder<T, ?> binder) {
            mItems = (List<T>) items;
            mBinder = (ItemViewBinder<T, VH>) binder;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return mBinder.createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Passes the position and the total count, so the binder knows which page it is
            // filling out of how many.
            mBinder.bind(mItems.get(position), holder, position, mItems.size());
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
