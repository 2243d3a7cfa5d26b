/*
 * Parses the bundled tab config into a map from city id to tabs and resolves each tab's default
 * icon names to drawable ids. Any failure is logged, and the method still returns the map built so
 * far, which can be empty.
 */
package com.torderix.metro.homebusiness.utils;

import android.content.Context;

import com.torderix.metro.homebusiness.components.model.TabBean;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.AssetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 随应用发布的默认底部 tab：assets/tab_config.json，城市 id 到 tab 列表，0 为通用默认。
 * 图标按资源名（defaultIconSel、defaultIconUnsel）取 drawable。
 */
public class TabConfigUtil {

    private static final String CONFIG_FILE = "tab_config.json";

    public static Map<Integer, List<TabBean>> readTabConfig(Context context) {
        Map<Integer, List<TabBean>> config = new HashMap<>();
        try {
            // A missing asset or invalid JSON throws here, which leaves the map empty.
            JSONObject root = new JSONObject(AssetUtil.readText(context, CONFIG_FILE));
            Iterator<String> cities = root.keys();
            while (cities.hasNext()) {
                String city = cities.next();
                // Each value must be an array; otherwise this city and any city not yet read are
                // dropped.
                JSONArray array = root.getJSONArray(city);
                List<TabBean> tabs = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Missing keys become empty strings and false, so absent fields do not throw.
                    TabBean tab = new TabBean(item.optString("switchName"), item.optString("routerName"),
                            item.optString("routerUrl"), item.optString("iconSel"), item.optString("iconUnsel"),
                            item.optString("colorSel"), item.optString("colorUnsel"), item.optString("event"),
                            item.optBoolean("isBig"));
                    tab.setDefaultIconSel(drawable(context, item.optString("defaultIconSel")));
                    tab.setDefaultIconUnsel(drawable(context, item.optString("defaultIconUnsel")));
                    tabs.add(tab);
                }
                // A city is put only after all its tabs parse. A non-numeric key throws here and
                // stops the loop.
                config.put(Integer.parseInt(city), tabs);
            }
        } catch (Exception e) {
            Logger.e("MainTab", "TabConfigUtil", "readTabConfig", "默认 tab 读取失败：" + e);
        }
        return config;
    }

    private static int drawable(Context context, String name) {
        // Returns 0 when no drawable has that name, including when the name is empty.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
