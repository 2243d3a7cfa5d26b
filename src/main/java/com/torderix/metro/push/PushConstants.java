/*
 * Reads two push settings from the module register's config on every call, with no caching.
 */
package com.torderix.metro.push;

import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;

/**
 * 推送的配置，取自配置 push/newDataFormat 与 push/applicationType。
 */
public class PushConstants {

    /** 进出站广告页地址是否用新格式（info= 参数） */
    public static boolean isNewDataFormat() {
        // False unless the entry is "true" in any letter case. A missing entry gives false.
        return Boolean.parseBoolean(BwtAutoModuleRegister.getInstance().getConfig()
                .get(new BwtConfigPath().appPath("push").appPath("newDataFormat").toString()));
    }

    /** 随推送页面上报的应用类型 */
    public static String getApplicationType() {
        // Returns the raw string, or null when the entry is absent.
        return BwtAutoModuleRegister.getInstance().getConfig()
                .get(new BwtConfigPath().appPath("push").appPath("applicationType").toString());
    }
}
