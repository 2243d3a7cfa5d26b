/*
 * Helpers for building tab pages: a readable route description for logs, and reflective fragment
 * creation with a fallback.
 */
package com.torderix.metro.homebusiness.components.util;

import androidx.fragment.app.Fragment;

import com.torderix.metro.homebusiness.views.DefaultFragment;
import com.torderix.metro.logger.Logger;
import com.torderix.router.entity.RouteInfo;

public class TabsUtils {

    /** 找不到页面的路由的说明，用于日志 */
    public static String checkRouteInfo(RouteInfo routeInfo) {
        if (routeInfo == null) {
            return "null";
        }
        // A non-null route whose uri is null also yields the text null.
        return String.valueOf(routeInfo.getUri());
    }

    /** 按类名创建 Fragment；创建不了时为 DefaultFragment */
    public static Fragment getFragment(String className) {
        try {
            // Needs a public no-argument constructor. A null name, a missing class, a non-Fragment
            // type or a failing constructor all end in the catch.
            return (Fragment) Class.forName(className).getConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            Logger.w("MainTab", "TabsUtils", "getFragment", className + " 无法创建：" + e);
            return new DefaultFragment();
        }
    }
}
