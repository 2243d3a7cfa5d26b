/*
 * Keeps the logged-in user's profile as one Gson JSON string in the bwt_user preferences and
 * answers login state from it. One shared instance is bound to the application context. Every read
 * parses the stored JSON again, so a returned BwtUserInfo is a separate object and edits to it
 * persist only through updateOrSaveUserInfo.
 */
package com.torderix.metro.sharedata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.sharedata.model.BwtUserInfo;

/**
 * 登录会话：用户资料存于 SharedPreferences，有 token 即为已登录。
 */
public class UserManager {

    private static final String FILE_NAME = "bwt_user";
    private static final String KEY_USER = "user_info";

    private static UserManager sInstance;

    private final Context mContext;
    private final SharedPreferences mSp;

    private UserManager(Context context) {
        mContext = context.getApplicationContext();
        mSp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** context 可为 null，此时用应用的 Context */
    public static synchronized UserManager getInstance(Context context) {
        Context app = (context != null ? context : BaseApplication.getINSTANCE()).getApplicationContext();
        // A new instance is built whenever the resolved application context differs from the held
        // one, so the cached preferences always belong to the current context.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new UserManager(app);
        }
        return sInstance;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserInfo().getToken());
    }

    /** 未登录时为空资料，不为 null */
    public BwtUserInfo getUserInfo() {
        BwtUserInfo info = new Gson().fromJson(mSp.getString(KEY_USER, "{}"), BwtUserInfo.class);
        return info == null ? new BwtUserInfo() : info;
    }

    public void updateOrSaveUserInfo(BwtUserInfo userInfo) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        mSp.edit().putString(KEY_USER, new Gson().toJson(userInfo)).apply();
    }

    public void logout() {
        mSp.edit().remove(KEY_USER).apply();
    }
}
