/*
 * Static store of per-key counters in one SharedPreferences file. init must run before increase or
 * reset, while getGenCount and clear also work without it. All methods lock the class, so the
 * read-then-write in increase cannot interleave with another call.
 */
package com.torderix.newsdk.qrcode.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每张证书已生成乘车码的次数，按 RequestInfoWrapper.getKeyQrCodeAuth() 存于本地。SDK 初始化前没有记录，次数为 0。
 */
public class GenCountStore {

    private static final String FILE_NAME = "bwt_travel_sdk_count";

    private static SharedPreferences sSp;

    public static synchronized void init(Context context) {
        sSp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized long getGenCount(String key) {
        return sSp == null ? 0 : sSp.getLong(key, 0);
    }

    public static synchronized long increase(String key) {
        // Reads and writes under one lock: a count of 4 becomes 5, which is stored and returned.
        long count = getGenCount(key) + 1;
        sSp.edit().putLong(key, count).apply();
        return count;
    }

    /** 换了新证书，次数从 0 重新计 */
    public static synchronized void reset(String key) {
        sSp.edit().remove(key).apply();
    }

    public static synchronized void clear() {
        if (sSp != null) {
            sSp.edit().clear().apply();
        }
    }
}
