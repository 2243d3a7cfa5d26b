/*
 * Network status helpers. The connected check is delegated to DefaultRequestInterceptor, and the
 * network type name is read from ConnectivityManager's active network.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torderix.metro.network.interceptor.DefaultRequestInterceptor;

public class NetUtil {

    public static boolean isConnected(Context context) {
        return DefaultRequestInterceptor.isConnected(context);
    }

    /** 无网络时为 "offLine"，否则为当前网络的类型名（如 WIFI、MOBILE） */
    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network and a network that is not connected all give
        // "offLine".
        return info == null || !info.isConnected() ? "offLine" : info.getTypeName();
    }
}
