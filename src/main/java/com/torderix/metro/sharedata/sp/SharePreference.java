/*
 * Eagerly created singleton over the bwt_share_preference file, which holds app-wide flags such as
 * the first-install marker and the push client id.
 */
package com.torderix.metro.sharedata.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.torderix.metro.base.BaseApplication;

/**
 * 应用级的偏好设置。首次安装状态为 true 表示引导页尚未走完。
 */
public class SharePreference {

    private static final String FILE_NAME = "bwt_share_preference";
    private static final String KEY_FIRST_INSTALL = "first_install";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private static final SharePreference INSTANCE = new SharePreference();

    public static SharePreference getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the preferences up through the application instance on each call instead of caching
     * them, so no Context is captured when INSTANCE is created.
     */
    private SharedPreferences sp() {
        return BaseApplication.getINSTANCE().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getFirstInstallStatus() {
        // Defaults to true when the key was never written, which is the state of a fresh install.
        return sp().getBoolean(KEY_FIRST_INSTALL, true);
    }

    public void setFirstInstallStatus(boolean firstInstall) {
        sp().edit().putBoolean(KEY_FIRST_INSTALL, firstInstall).apply();
    }

    /** 推送的 client id */
    public void setPushToken(String token) {
        sp().edit().putString(KEY_PUSH_TOKEN, token).apply();
    }
}
