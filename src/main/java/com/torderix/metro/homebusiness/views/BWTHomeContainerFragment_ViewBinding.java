/*
 * Connects BWTHomeContainerFragment's bound fields to views in an inflated layout by id and later
 * clears them; ButterKnife.bind in the fragment's initView creates it. The constructor looks up
 * each of the seven ids, and unbind nulls the same seven fields and may run only once.
 */
package com.torderix.metro.homebusiness.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.business.widget.Indicator.TorderixTabIndicator;
import com.torderix.business.widget.refresh.BwtRefreshLayout;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.homebusiness.components.head.HomeHeadView;
import com.torderix.metro.homebusiness.components.toolbar.HomeBusinessToolbar;
import com.google.android.material.appbar.AppBarLayout;

public class BWTHomeContainerFragment_ViewBinding implements Unbinder {
    private BWTHomeContainerFragment target;

    public BWTHomeContainerFragment_ViewBinding(BWTHomeContainerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the quoted field name appears in that error.
        target.srlContainer = Utils.findRequiredViewAsType(source, R.id.srl_container, "field 'srlContainer'", BwtRefreshLayout.class);
        target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.view_toolbar, "field 'viewToolbar'", HomeBusinessToolbar.class);
        target.mHeadView = Utils.findRequiredViewAsType(source, R.id.topHeadView, "field 'mHeadView'", HomeHeadView.class);
        target.torderixTabIndicator = Utils.findRequiredViewAsType(source, R.id.bpTabIndicator, "field 'torderixTabIndicator'", TorderixTabIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.container_fragment_root_view, "field 'mRootView'", LinearLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        BWTHomeContainerFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls exactly the fields the constructor set, so the fragment no longer holds on to the
        // old views.
        target.srlContainer = null;
        target.viewToolbar = null;
        target.mHeadView = null;
        target.torderixTabIndicator = null;
        target.viewPager = null;
        target.mRootView = null;
        target.appBarLayout = null;
    }
}
