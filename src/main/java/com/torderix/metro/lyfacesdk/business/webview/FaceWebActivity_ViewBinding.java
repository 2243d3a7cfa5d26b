/*
 * Connects FaceWebActivity's fields to the views in its layout. The constructor looks up each view
 * by id under a root view, assigns it to the matching field and wires btn_next to onViewClicked.
 * unbind reverses all of this, and may be called only once.
 */
package com.torderix.metro.lyfacesdk.business.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.lyfacesdk.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class FaceWebActivity_ViewBinding implements Unbinder {
  private FaceWebActivity target;

  private View btnNextView;

  public FaceWebActivity_ViewBinding(FaceWebActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public FaceWebActivity_ViewBinding(final FaceWebActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws, with the quoted field name in the message, if
    // the id is missing or the view has another type.
    target.topbarHeader = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'topbarHeader'", BwtTopBarView.class);
    target.wvMain = Utils.findRequiredViewAsType(source, R.id.wv_main, "field 'wvMain'", WebView.class);
    target.vLine = Utils.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'cbAgreement'", CheckBox.class);
    target.tvFacesdkAgreenment = Utils.findRequiredViewAsType(source, R.id.tv_facesdk_agreenment, "field 'tvFacesdkAgreenment'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    // Kept so unbind can still remove the click listener after the field itself is cleared.
    btnNextView = view;
    // DebouncingOnClickListener ignores a tap that follows another too quickly, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.clBottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'clBottom'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    FaceWebActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbarHeader = null;
    target.wvMain = null;
    target.vLine = null;
    target.cbAgreement = null;
    target.tvFacesdkAgreenment = null;
    target.btnNext = null;
    target.clBottom = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
