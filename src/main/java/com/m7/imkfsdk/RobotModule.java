/*
 * Holds an access id in a static field. init fills it from the module register's configuration,
 * and getAccessId hands it to callers such as RobotActivity.init, so init must run before them.
 */
package com.m7.imkfsdk;

import android.content.Context;

import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;

/**
 * <p>
 * 用于保存机器人的accessid 到普通类中。
 */

public class RobotModule {

    private static final String TAG = RobotModule.class.getCanonicalName();
    private static String accessId = "";
    public static String getAccessId() {
        return accessId;
    }

    public void init(Context context) {
        // Read from the appInfo/7moorAccessId config path.
        accessId = BwtAutoModuleRegister.getInstance().getConfig().get(new BwtConfigPath().appPath("appInfo").appPath("7moorAccessId").toString());
    }
}
