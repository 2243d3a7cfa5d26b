package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m7.imkfsdk.KfStartHelper;

/**
 * Stand-in for the 7moor IM SDK's chat page, which is not served (see README). There is no
 * customer-service server here: the page names the user it was opened for and says so.
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setTextSize(20);
        root.addView(title);
        TextView user = new TextView(this);
        user.setText("用户：" + getIntent().getStringExtra(KfStartHelper.EXTRA_USER_NAME));
        root.addView(user);
        TextView state = new TextView(this);
        state.setText("暂时无法连接客服，请稍后再试");
        root.addView(state);
        setContentView(root);
    }
}
