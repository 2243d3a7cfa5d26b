/*
 * Points IntroActivity's three view fields at views found by id under a root view and routes
 * top-skip clicks to its onClick. unbind undoes both.
 */
package com.torderix.metro.lanuch.intro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.R;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  private View tvSkipView;

  public IntroActivity_ViewBinding(IntroActivity target) {
    // Given only the activity, the window's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onClick'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    tvSkipView = view;
    // The debouncing listener forwards taps on the top skip to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mllIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mllIndicator'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
    target.mTvSkip = null;
    target.mllIndicator = null;

    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
  }
}
