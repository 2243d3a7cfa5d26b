/*
 * Base for one overlay state: subclasses build the view and may opt into tap-to-reload. message()
 * builds the shared look, a white vertical layout with an optional spinner above grey centered
 * text.
 */
package com.torderix.loading.callback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 一种加载状态：盖在目标上的视图。可重试的状态点击时回调 ReloadListener。
 */
public abstract class IStatus {

    /** 状态视图；null 表示显示目标本身 */
    public abstract View onCreateView(Context context);

    /** 点击视图是否重新加载 */
    public boolean isReloadable() {
        return false;
    }

    /** 居中的一段文字，可带加载圈 */
    protected static View message(Context context, String text, boolean progress) {
        // Center gravity places the children in the middle of the overlay, which Loading adds at
        // full size.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFFFFFFFF);
        if (progress) {
            layout.addView(new ProgressBar(context));
        }
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(0xFF999999);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        return layout;
    }
}
