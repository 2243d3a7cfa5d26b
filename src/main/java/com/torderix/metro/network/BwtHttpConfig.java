/*
 * Immutable settings for one backend: a base URL, a debug flag and a timeout in seconds.
 */
package com.torderix.metro.network;

import android.text.TextUtils;

import com.torderix.metro.tools.SPUtil;

/**
 * 一个后端的设置。地址取启动页扫码切换后保存的域名（bwtdomen/msxdomen），没有时取配置的地址；以 "/" 结尾。
 */
public class BwtHttpConfig {

    private final String baseUrl;
    private final boolean debug;
    private final long timeoutSeconds;

    public BwtHttpConfig(String baseUrl, boolean debug, long timeoutSeconds) {
        this.baseUrl = baseUrl;
        this.debug = debug;
        this.timeoutSeconds = timeoutSeconds;
    }

    public String getBaseUrl() {
        // Read on every call, so a domain saved later is picked up by any Retrofit built after
        // that. Needs the context that BwtHttpManager.init stores.
        String switched = SPUtil.getString(BwtHttpManager.getInstance().getApplicationContext(), "bwtdomen", "msxdomen");
        String url = TextUtils.isEmpty(switched) ? baseUrl : switched;
        return url.endsWith("/") ? url : url + "/";
    }

    public boolean isDebug() {
        return debug;
    }

    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }
}
