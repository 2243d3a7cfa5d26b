package com.torderix.metro.sharedata;

import android.content.Context;

import com.torderix.metro.base.BaseApplication;

/**
 * 当前所选城市，未选择时为 0。
 */
public class CityManager {

    private static final String FILE_NAME = "bwt_city";
    private static final String KEY_CITY_ID = "city_id";

    public static int getCurrCityId() {
        return BaseApplication.getINSTANCE().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CITY_ID, 0);
    }
}
