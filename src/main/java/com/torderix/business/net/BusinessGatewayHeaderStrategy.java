/*
 * Builds the shared request headers for the mall gateway: a fixed platform value and the app
 * version read through the HTTP manager's application context.
 */
package com.torderix.business.net;

import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.network.strategy.HeaderStrategy;
import com.torderix.metro.tools.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城网关的公共请求头：客户端平台与版本。
 */
public class BusinessGatewayHeaderStrategy implements HeaderStrategy {

    @Override
    public Map<String, String> getHeaderMap() {
        // A fresh map is built on each call, so callers may modify the result.
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        headers.put("appVersion", CommonUtil.getVersion(BwtHttpManager.getInstance().getApplicationContext()));
        return headers;
    }
}
