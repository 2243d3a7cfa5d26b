/*
 * Resolves the current city id in order: a value stored under city_id in the bwt_city preferences
 * wins, then appInfo/cityId from the module configuration, then 0. Both sources are read again on
 * every call, and a configured value must be a decimal integer string, for example "110" gives 110
 * when nothing is stored.
 */
package com.torderix.metro.sharedata;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.BaseApplication;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;

/**
 * 当前所选城市，未选择时为配置 appInfo/cityId 的城市，都没有时为 0。
 */
public class CityManager {

    private static final String FILE_NAME = "bwt_city";
    private static final String KEY_CITY_ID = "city_id";

    public static int getCurrCityId() {
        String configured = BwtAutoModuleRegister.getInstance().getConfig()
                .get(new BwtConfigPath().appPath("appInfo").appPath("cityId").toString());
        return BaseApplication.getINSTANCE().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CITY_ID, TextUtils.isEmpty(configured) ? 0 : Integer.parseInt(configured));
    }
}
