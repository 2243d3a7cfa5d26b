package com.torderix.metro.tools;

import android.content.Context;

import com.torderix.metro.network.interceptor.DefaultRequestInterceptor;

public class NetUtil {

    public static boolean isConnected(Context context) {
        return DefaultRequestInterceptor.isConnected(context);
    }
}
