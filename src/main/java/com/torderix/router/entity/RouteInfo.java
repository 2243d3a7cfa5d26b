/*
 * Carries the result of one Router lookup: the uri, the matched entry or null, and the string
 * extras for the target page, seeded from the uri's query and extendable with withString.
 * parseIntent turns these into an explicit Intent, and navigation starts it or logs when there is
 * no target.
 */
package com.torderix.router.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torderix.metro.logger.Logger;
import com.torderix.router.Router;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次路由的结果：目标（未注册时为 null）与要带给目标页面的参数。
 */
public class RouteInfo {

    private final Uri mUri;
    private final RouteClass mRouteClass;
    private final Map<String, String> mBundleMaps = new LinkedHashMap<>();

    public RouteInfo(Uri uri, RouteClass routeClass) {
        mUri = uri;
        mRouteClass = routeClass;
        // Opaque uris (a scheme not followed by a slash) are skipped because their query
        // parameters cannot be read.
        if (uri != null && uri.isHierarchical()) {
            mBundleMaps.putAll(Router.getInstance().parseQueryParams(uri));
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public RouteClass getRouteClass() {
        return mRouteClass;
    }

    public Map<String, String> getBundleMaps() {
        return mBundleMaps;
    }

    public RouteInfo withString(String key, String value) {
        mBundleMaps.put(key, value);
        return this;
    }

    /**
     * 目标页面的 Intent；找不到目标页面时为 null。
     */
    public Intent parseIntent(Context context) {
        if (mRouteClass == null) {
            return null;
        }
        try {
            // Checks the class can be loaded in this process first, so an entry naming an absent
            // page yields null rather than an Intent that fails to start.
            Class.forName(mRouteClass.activityClass);
        } catch (ClassNotFoundException e) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, mRouteClass.activityClass);
        for (Map.Entry<String, String> entry : mBundleMaps.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Starting from a non-Activity context, such as the application context kept by Router,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public void navigation(Context context) {
        Intent intent = parseIntent(context);
        if (intent == null) {
            Logger.w("Router", "RouteInfo", "navigation", "找不到路由：" + mUri + " " + mBundleMaps);
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Uses the application context saved by Router.init, so init must have run.
     */
    public void navigation() {
        navigation(Router.getInstance().getContext());
    }
}
