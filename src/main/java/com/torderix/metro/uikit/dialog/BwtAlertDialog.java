/*
 * Builds a plain Dialog in code through a Builder: an optional title, a message and one row of
 * equal-width buttons made from the given labels. The setters only record values. create() builds
 * the view tree, and each button dismisses the dialog before passing its index to the listener.
 */
package com.torderix.metro.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 应用样式的提示框：可选标题、一段内容与一排按钮，点击按钮关闭弹框并回调按钮下标。
 */
public class BwtAlertDialog extends Dialog {

    public BwtAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        /**
         * Defaults to no buttons, and then the dialog has no button that closes it.
         */
        private CharSequence[] mButtons = new CharSequence[0];
        private DialogInterface.OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setButtons(CharSequence[] buttons, DialogInterface.OnClickListener listener) {
            mButtons = buttons;
            mListener = listener;
            return this;
        }

        public BwtAlertDialog create() {
            BwtAlertDialog dialog = new BwtAlertDialog(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            // 20 dp in pixels. At density 2 this is 40 px, and half of it, 20 px, is used as the
            // bottom padding and as the message's vertical padding.
            int padding = (int) (20 * density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding / 2);
            // A null or empty title adds no title view, so the message becomes the first row.
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(17);
                title.setGravity(Gravity.CENTER);
                root.addView(title);
            }
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setTextSize(15);
            message.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(message);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < mButtons.length; i++) {
                // Copied into a final local so each lambda keeps its own index instead of the
                // changing loop variable.
                final int which = i;
                Button button = new Button(mContext);
                button.setText(mButtons[i]);
                button.setOnClickListener(v -> {
                    // The dialog is dismissed before the callback, so it is already closing when
                    // the listener runs.
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onClick(dialog, which);
                    }
                });
                // Zero width with weight 1 splits the row evenly, so three buttons each take a
                // third.
                row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
