/*
 * Binds the intro screen's view pager, skip label and indicator row onto the activity's fields,
 * and sends clicks on the skip label to the activity's onClick through a debouncing listener. The
 * constructor must run after the layout is set, because each lookup fails on a missing id. unbind
 * reverses the work and may run only once.
 */
package com.torderix.metro.lanuch.intro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.R;

public class NanJingIntroActivity_ViewBinding implements Unbinder {
  private NanJingIntroActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same view after the activity's
   * field is cleared.
   */
  private View tvSkipView;

  @UiThread
  public NanJingIntroActivity_ViewBinding(NanJingIntroActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NanJingIntroActivity_ViewBinding(final NanJingIntroActivity target, View source) {
    this.target = target;

    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onClick'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mllIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mllIndicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NanJingIntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
    target.mTvSkip = null;
    target.mllIndicator = null;

    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
  }
}
