/*
 * Stores and restores a city's tab list as one JSON string in the home_business_tabs preferences
 * file, keyed by city.
 */
package com.torderix.metro.homebusiness.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torderix.metro.homebusiness.components.model.TabBean;
import com.torderix.metro.tools.SPUtil;

import java.util.List;

/**
 * 按城市保存网关下发的底部 tab。
 */
public class DataUtil {

    private static final String FILE_NAME = "home_business_tabs";

    public static List<TabBean> getTabBeans(Context context, int cityId) {
        // The key is tabs_ followed by the city id; for example, city 310 reads tabs_310. A null
        // string means nothing was saved and returns null.
        String json = SPUtil.getString(context, FILE_NAME, "tabs_" + cityId);
        return json == null ? null : new Gson().fromJson(json, new TypeToken<List<TabBean>>() {
        }.getType());
    }

    public static void saveTabBeans(Context context, List<TabBean> tabs, int cityId) {
        // The transient icon ids are left out of the saved JSON.
        SPUtil.put(context, FILE_NAME, "tabs_" + cityId, new Gson().toJson(tabs));
    }
}
