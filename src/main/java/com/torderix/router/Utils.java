/*
 * Checks an external uri against the Router's loaded white list; a null uri is never listed.
 */
package com.torderix.router;

import android.content.Context;
import android.net.Uri;

public class Utils {

    /**
     * 外部调起的地址是否在路由表的白名单内。
     */
    public static boolean isInWhiteList(Context context, Uri uri) {
        return uri != null && Router.getInstance().isWhiteListed(uri);
    }
}
