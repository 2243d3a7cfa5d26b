/*
 * Binds the face settings screen's top bar, banner, list, hint text and action button onto the
 * activity's fields. Button clicks go to onViewClicked through a debouncing listener that drops
 * rapid repeat taps. Each lookup fails, naming the quoted field, if its id is missing or has the
 * wrong type, so the layout must be set first. unbind nulls the fields and removes the listener,
 * and a second call throws.
 */
package com.torderix.metro.lyfacesdk.business.faceindex;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.lyfacesdk.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class FaceIndexActivity_ViewBinding implements Unbinder {
  private FaceIndexActivity target;

  /**
   * Held apart from the activity's field so unbind can still remove the click listener after that
   * field has been cleared.
   */
  private View facesdklyBtnNextView;

  @UiThread
  public FaceIndexActivity_ViewBinding(FaceIndexActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceIndexActivity_ViewBinding(final FaceIndexActivity target, View source) {
    this.target = target;

    target.topbarHeader = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'topbarHeader'", BwtTopBarView.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    target.faceindexRecyclerview = Utils.findRequiredViewAsType(source, R.id.faceindex_recyclerview, "field 'faceindexRecyclerview'", RecyclerView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    View view;
    // The button is looked up once and then cast, so one view reference serves both the field and
    // the click wiring.
    view = Utils.findRequiredView(source, R.id.facesdkly_btn_next, "field 'facesdklyBtnNext' and method 'onViewClicked'");
    target.facesdklyBtnNext = Utils.castView(view, R.id.facesdkly_btn_next, "field 'facesdklyBtnNext'", Button.class);
    facesdklyBtnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbarHeader = null;
    target.ivBanner = null;
    target.faceindexRecyclerview = null;
    target.tvHint = null;
    target.facesdklyBtnNext = null;

    facesdklyBtnNextView.setOnClickListener(null);
    facesdklyBtnNextView = null;
  }
}
