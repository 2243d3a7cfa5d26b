/*
 * Loads the route table from the app's assets in init and resolves addresses or route names
 * against it into RouteInfo objects. Routes are indexed twice, by address key and by name, and
 * white-listed addresses are stored as the same keys, so external links are compared the same way.
 * init must run first; until then every lookup yields a RouteInfo with no target.
 */
package com.torderix.router;

import android.content.Context;
import android.net.Uri;

import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.AssetUtil;
import com.torderix.router.entity.RouteClass;
import com.torderix.router.entity.RouteInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按随应用发布的路由表 assets/route_table.json 把地址或路由名解析到页面。
 * routes 每项为 {name, url, activityClass}；whiteList 为允许外部调起的地址。
 */
public class Router {

    private static final String TABLE_FILE = "route_table.json";

    private static final Router INSTANCE = new Router();

    private Context mContext;
    private final Map<String, RouteClass> mByUrl = new HashMap<>();
    private final Map<String, RouteClass> mByName = new HashMap<>();
    private final List<String> mWhiteList = new ArrayList<>();

    public static Router getInstance() {
        return INSTANCE;
    }

    /**
     * Clears all three collections first, so calling it again reloads the table instead of adding
     * to it.
     */
    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        mByUrl.clear();
        mByName.clear();
        mWhiteList.clear();
        try {
            // Any failure, such as a missing file, bad JSON or a route lacking name, url or
            // activityClass, is caught and logged, and the entries added before it stay.
            JSONObject root = new JSONObject(AssetUtil.readText(context, TABLE_FILE));
            JSONArray routes = root.getJSONArray("routes");
            for (int i = 0; i < routes.length(); i++) {
                JSONObject route = routes.getJSONObject(i);
                RouteClass routeClass = new RouteClass(route.getString("name"), route.getString("url"),
                        route.getString("activityClass"));
                mByUrl.put(key(Uri.parse(routeClass.url)), routeClass);
                mByName.put(routeClass.name, routeClass);
            }
            JSONArray whiteList = root.optJSONArray("whiteList");
            for (int i = 0; whiteList != null && i < whiteList.length(); i++) {
                mWhiteList.add(key(Uri.parse(whiteList.getString(i))));
            }
        } catch (Exception e) {
            Logger.e("Router", "Router", "init", "路由表读取失败：" + e);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /** 地址去掉参数后的部分：scheme://host/path */
    static String key(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return uri.getScheme() + "://" + uri.getAuthority() + path;
    }

    boolean isWhiteListed(Uri uri) {
        return mWhiteList.contains(key(uri));
    }

    /**
     * 解析地址；不含 "://" 的按路由名解析。地址中的参数带给目标页面。从不返回 null。
     */
    public RouteInfo buildWithUrl(String url) {
        if (url == null || !url.contains("://")) {
            return buildWithName(url);
        }
        Uri uri = Uri.parse(url);
        // An address missing from the table still yields a RouteInfo that carries its query
        // parameters, only with a null target.
        return new RouteInfo(uri, mByUrl.get(key(uri)));
    }

    public RouteInfo buildWithName(String name) {
        RouteClass routeClass = mByName.get(name);
        return new RouteInfo(Uri.parse(routeClass == null ? String.valueOf(name) : routeClass.url), routeClass);
    }

    /**
     * Keeps parameters in the uri's order; for a repeated name getQueryParameter returns the first
     * value, so later values are lost.
     */
    public Map<String, String> parseQueryParams(Uri uri) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
