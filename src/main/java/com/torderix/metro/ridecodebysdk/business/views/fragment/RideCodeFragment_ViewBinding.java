/*
 * Binds RideCodeFragment's view fields to views found under a source view, routes taps on nine of
 * those views to the fragment's single onClick(View), and undoes all of it in unbind. The
 * constructor fills each field by resource id, and ButterKnife's Utils throw if a required view is
 * absent or has the wrong type. The nine clickable views are also kept in this object's own
 * fields. unbind may run only once; afterwards the fragment's view fields are null and those nine
 * views no longer hold a listener that references the fragment.
 */
package com.torderix.metro.ridecodebysdk.business.views.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.wight.RideCodeScrollView;
import com.torderix.metro.uikit.loading.LoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holds the fragment being bound plus each clickable view, so unbind can detach exactly the
 * listeners the constructor attached.
 */
public class RideCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null here means unbind has already run.
   */
  private RideCodeFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the other eight View fields below
   * serve the same purpose for their views.
   */
  private View middleTitleLayoutView;

  private View ivRefreshView;

  private View btnLoginView;

  private View rideIvCodeView;

  private View rideTvRefreshView;

  private View rideIvRightView;

  private View menuLeftLayoutView;

  private View menuMiddleLayoutView;

  private View menuRightLayoutView;

  /**
   * Every lookup is required, so if the source lacks any of these ids an IllegalStateException is
   * thrown partway through, leaving target partly bound.
   */
  public RideCodeFragment_ViewBinding(final RideCodeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, so one lookup feeds both the typed field and the listener
    // registration.
    View view;
    // The description string is used only in the exception message when the id is not found.
    target.mRootLayout = Utils.findRequiredView(source, R.id.ride_root_layout, "field 'mRootLayout'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'mTvTitle'", TextView.class);
    target.mTvTopbarRight = Utils.findRequiredViewAsType(source, R.id.tv_topbar_right, "field 'mTvTopbarRight'", TextView.class);
    target.mIvTopbarBack = Utils.findRequiredViewAsType(source, R.id.iv_topbar_back, "field 'mIvTopbarBack'", ImageView.class);
    target.mLoadingviewTopbarLoading = Utils.findRequiredViewAsType(source, R.id.loadingview_topbar_loading, "field 'mLoadingviewTopbarLoading'", LoadingView.class);
    // The description names both the field and onClick because this one view serves both bindings.
    view = Utils.findRequiredView(source, R.id.ll_middle_title, "field 'mMiddleTitleLayout' and method 'onClick'");
    // castView checks the class after the lookup, so a view with the right id but the wrong type
    // fails with a message naming mMiddleTitleLayout.
    target.mMiddleTitleLayout = Utils.castView(view, R.id.ll_middle_title, "field 'mMiddleTitleLayout'", LinearLayout.class);
    middleTitleLayoutView = view;
    // A debouncing listener ignores a second click that arrives before the first one's handling
    // and its posted re-enable step have run on the main thread, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler in this constructor calls the same target.onClick, so that method must
        // tell the views apart using the View passed in, here p0.
        target.onClick(p0);
      }
    });
    target.mIvMiddleArrow = Utils.findRequiredViewAsType(source, R.id.iv_middle_title, "field 'mIvMiddleArrow'", ImageView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.sdv_logo, "field 'mLogoView'", SimpleDraweeView.class);
    // Same sequence as the title layout: lookup, typed cast, remember the view for unbind, then
    // attach the listener.
    view = Utils.findRequiredView(source, R.id.iv_ride_refresh, "field 'mIvRefresh' and method 'onClick'");
    target.mIvRefresh = Utils.castView(view, R.id.iv_ride_refresh, "field 'mIvRefresh'", ImageView.class);
    ivRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCycBannerView = Utils.findRequiredViewAsType(source, R.id.cycview_main, "field 'mCycBannerView'", ImageCycleView.class);
    target.mRideIvCodeError = Utils.findRequiredViewAsType(source, R.id.ride_iv_code_error, "field 'mRideIvCodeError'", ImageView.class);
    target.mRideTvError = Utils.findRequiredViewAsType(source, R.id.ride_tv_error, "field 'mRideTvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlCodeError = Utils.findRequiredViewAsType(source, R.id.ll_code_error, "field 'mLlCodeError'", LinearLayout.class);
    // The code image itself is clickable and goes to the same onClick as the refresh text bound
    // just below.
    view = Utils.findRequiredView(source, R.id.ride_iv_code, "field 'mRideIvCode' and method 'onClick'");
    target.mRideIvCode = Utils.castView(view, R.id.ride_iv_code, "field 'mRideIvCode'", ImageView.class);
    rideIvCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_tv_refresh, "field 'mRideTvRefresh' and method 'onClick'");
    target.mRideTvRefresh = Utils.castView(view, R.id.ride_tv_refresh, "field 'mRideTvRefresh'", TextView.class);
    rideTvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mClCodeLayout = Utils.findRequiredViewAsType(source, R.id.cl_code_layout, "field 'mClCodeLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ride_iv_right, "field 'mRideIvRight' and method 'onClick'");
    target.mRideIvRight = Utils.castView(view, R.id.ride_iv_right, "field 'mRideIvRight'", ImageView.class);
    rideIvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvMenuLeft = Utils.findRequiredViewAsType(source, R.id.ride_iv_menu_left, "field 'mIvMenuLeft'", ImageView.class);
    target.mTvMenuLeft = Utils.findRequiredViewAsType(source, R.id.ride_tv_menu_left, "field 'mTvMenuLeft'", TextView.class);
    target.mIvMenuMiddle = Utils.findRequiredViewAsType(source, R.id.ride_iv_menu_middle, "field 'mIvMenuMiddle'", ImageView.class);
    target.mTvMenuMiddle = Utils.findRequiredViewAsType(source, R.id.ride_tv_menu_middle, "field 'mTvMenuMiddle'", TextView.class);
    target.mIvMenuRight = Utils.findRequiredViewAsType(source, R.id.ride_iv_menu_right, "field 'mIvMenuRight'", ImageView.class);
    target.mTvMenuRight = Utils.findRequiredViewAsType(source, R.id.ride_tv_menu_right, "field 'mTvMenuRight'", TextView.class);
    // Only the three menu layouts get listeners; their icon and label children above are bound as
    // fields only.
    view = Utils.findRequiredView(source, R.id.ride_menu_left_layout, "field 'mLayoutMenuLeft' and method 'onClick'");
    target.mLayoutMenuLeft = Utils.castView(view, R.id.ride_menu_left_layout, "field 'mLayoutMenuLeft'", LinearLayout.class);
    menuLeftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_menu_middle_layout, "field 'mLayoutMenuMiddle' and method 'onClick'");
    target.mLayoutMenuMiddle = Utils.castView(view, R.id.ride_menu_middle_layout, "field 'mLayoutMenuMiddle'", LinearLayout.class);
    menuMiddleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_menu_right_layout, "field 'mLayoutMenuRight' and method 'onClick'");
    target.mLayoutMenuRight = Utils.castView(view, R.id.ride_menu_right_layout, "field 'mLayoutMenuRight'", LinearLayout.class);
    menuRightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider lines are bound as plain View with no cast, so a view of any type with these ids
    // is accepted.
    target.mMenuLineLeft = Utils.findRequiredView(source, R.id.menu_line_left, "field 'mMenuLineLeft'");
    target.mMenuLineRight = Utils.findRequiredView(source, R.id.menu_line_right, "field 'mMenuLineRight'");
    target.mClDynamicMenu = Utils.findRequiredViewAsType(source, R.id.cl_dynamic_menu, "field 'mClDynamicMenu'", ConstraintLayout.class);
    target.mRlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'mRlParent'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scv_main, "field 'mScrollView'", RideCodeScrollView.class);
    // Last lookup; the target's fields are complete only if every call above succeeded.
    target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
  }

  @Override
  public void unbind() {
    RideCodeFragment target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared immediately, so any later call hits the guard above.
    this.target = null;

    // After this, fragment code that reads these fields gets null, so it must not run after
    // unbind.
    target.mRootLayout = null;
    target.mTvTitle = null;
    target.mTvTopbarRight = null;
    target.mIvTopbarBack = null;
    target.mLoadingviewTopbarLoading = null;
    target.mMiddleTitleLayout = null;
    target.mIvMiddleArrow = null;
    target.mLogoView = null;
    target.mIvRefresh = null;
    target.mCycBannerView = null;
    target.mRideIvCodeError = null;
    target.mRideTvError = null;
    target.mBtnLogin = null;
    target.mLlCodeError = null;
    target.mRideIvCode = null;
    target.mRideTvRefresh = null;
    target.mClCodeLayout = null;
    target.mRideIvRight = null;
    target.mIvMenuLeft = null;
    target.mTvMenuLeft = null;
    target.mIvMenuMiddle = null;
    target.mTvMenuMiddle = null;
    target.mIvMenuRight = null;
    target.mTvMenuRight = null;
    target.mLayoutMenuLeft = null;
    target.mLayoutMenuMiddle = null;
    target.mLayoutMenuRight = null;
    target.mMenuLineLeft = null;
    target.mMenuLineRight = null;
    target.mClDynamicMenu = null;
    target.mRlParent = null;
    target.mScrollView = null;
    target.mStatusBar = null;

    // Each anonymous listener captured target, so leaving it attached would keep the fragment
    // reachable from the view; removing it and dropping the field releases both.
    middleTitleLayoutView.setOnClickListener(null);
    middleTitleLayoutView = null;
    ivRefreshView.setOnClickListener(null);
    ivRefreshView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    rideIvCodeView.setOnClickListener(null);
    rideIvCodeView = null;
    rideTvRefreshView.setOnClickListener(null);
    rideTvRefreshView = null;
    rideIvRightView.setOnClickListener(null);
    rideIvRightView = null;
    menuLeftLayoutView.setOnClickListener(null);
    menuLeftLayoutView = null;
    menuMiddleLayoutView.setOnClickListener(null);
    menuMiddleLayoutView = null;
    menuRightLayoutView.setOnClickListener(null);
    menuRightLayoutView = null;
  }
}
