package com.m7.imkfsdk;

import android.app.Activity;
import android.content.Intent;

import com.m7.imkfsdk.chat.ChatActivity;

/**
 * Stand-in for the 7moor IM SDK's start helper, which is not served (see README): initSdkChat
 * opens the stand-in chat page for the access id and user.
 */
public class KfStartHelper {

    public static final String EXTRA_ACCESS_ID = "accessId";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_USER_ID = "userId";

    private final Activity mActivity;

    public KfStartHelper(Activity activity) {
        mActivity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Intent intent = new Intent(mActivity, ChatActivity.class)
                .putExtra(EXTRA_ACCESS_ID, accessId)
                .putExtra(EXTRA_USER_NAME, userName)
                .putExtra(EXTRA_USER_ID, userId);
        mActivity.startActivity(intent);
    }
}
