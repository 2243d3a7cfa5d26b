/*
 * Owns the SharedPreferences file name for cached page configs. clearCacheTime wipes every entry
 * in that file.
 */
package com.torderix.metro.basebiz;

import android.content.Context;

/**
 * 页面配置的本地缓存：取不到网关时用它。登录状态或菜单变化后清掉，之后只用网关新返回的配置。
 */
public class CacheHelper {

    static final String CACHE_FILE = "bwt_module_cache";

    public static void clearCacheTime(Context context) {
        context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
