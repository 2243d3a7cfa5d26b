/*
 * Both visibility signals, setUserVisibleHint and onResume, lead into fetchOnceVisible. That
 * method fetches only when the view exists, the page is visible and no earlier fetch has happened.
 */
package com.torderix.business.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderix.metro.base.BaseFragment;

/**
 * 商城页面的 Fragment 基类：onCreateView 填充 getLayoutId() 到 mRootView 并 initiatedView()；
 * 记下页面是否对用户可见，第一次可见时 fetchData() 一次。
 */
public abstract class BaseBusinessFragment extends BaseFragment {

    protected View mRootView;
    protected boolean isVisibleToUser;
    private boolean mFetched;

    protected abstract int getLayoutId();

    public abstract void initiatedView();

    public abstract void fetchData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initiatedView so that subclasses can find their views on mRootView there.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initiatedView();
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        fetchOnceVisible();
    }

    @Override
    public void onResume() {
        // Read from the current hint, which defaults to true, so a fragment outside a pager
        // fetches on its first resume.
        isVisibleToUser = getUserVisibleHint();
        super.onResume();
        fetchOnceVisible();
    }

    private void fetchOnceVisible() {
        // The hint can arrive before onCreateView, and the null check defers the fetch until the
        // view exists. mFetched is never cleared, so data loads at most once per instance.
        if (isVisibleToUser && mRootView != null && !mFetched) {
            mFetched = true;
            fetchData();
        }
    }
}
