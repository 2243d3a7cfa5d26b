/*
 * Builds a dialog in code with a centered title, a message and a row of two equal-width buttons.
 * Each button dismisses the dialog first and then runs its own callback, so the dialog only closes
 * through one of the two choices.
 */
package com.solvaza.privacy.widget.policy;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 隐私政策弹框：说明文字与"不同意"、"同意"两个按钮，须选择其一才能关闭。
 */
public class AgreementPopDialog extends Dialog {

    public interface OnDisAgreeQuitListener {
        void clickAgree();
    }

    public AgreementPopDialog(Context context, OnDisAgreeQuitListener agree, Runnable disagree) {
        super(context);
        // Back presses and touches outside cannot close the dialog, so the user must agree or
        // disagree.
        setCancelable(false);
        // 20 dp converted to pixels. At density 2.0 this is 40 px, and the bottom padding is half
        // of that, 20 px.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        TextView title = new TextView(context);
        title.setText("用户协议与隐私政策");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView message = new TextView(context);
        message.setText("欢迎使用！我们依据《用户协议》和《隐私政策》处理您的个人信息，"
                + "用于乘车、支付与账户服务。请您阅读并同意后开始使用。");
        message.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(message);
        LinearLayout row = new LinearLayout(context);
        Button disagreeButton = new Button(context);
        disagreeButton.setText("不同意");
        disagreeButton.setOnClickListener(v -> {
            dismiss();
            disagree.run();
        });
        Button agreeButton = new Button(context);
        agreeButton.setText("同意");
        agreeButton.setOnClickListener(v -> {
            dismiss();
            agree.clickAgree();
        });
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        row.addView(disagreeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(agreeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);
        setContentView(root);
    }
}
