/*
 * Builds a centred spinner with a line of text below it as the dialog's content. The text stays
 * empty until setLoadingMessage is called.
 */
package com.torderix.metro.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的加载框。
 */
public class BwtLoadingDialog extends Dialog {

    private final TextView mMessage;

    public BwtLoadingDialog(Context context) {
        super(context);
        // 20 dp in pixels, applied on all four sides.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        root.addView(mMessage);
        setContentView(root);
    }

    /**
     * Returns the dialog itself for chaining, for example new
     * BwtLoadingDialog(ctx).setLoadingMessage(text).show().
     */
    public BwtLoadingDialog setLoadingMessage(String message) {
        mMessage.setText(message);
        return this;
    }
}
