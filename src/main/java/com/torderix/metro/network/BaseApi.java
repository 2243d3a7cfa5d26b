/*
 * Shared helpers for API classes. getService caches Retrofit objects and builds each one with the
 * strategy registered in BwtHttpManager. getHeaderMap builds a JSON content-type header and adds
 * the login headers. mapToJson turns a request map into JSON text.
 */
package com.torderix.metro.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.torderix.metro.network.strategy.HttpStrategyContext;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * 接口的基类：按策略 key 取 Retrofit 服务，并为每个请求准备请求头。
 */
public class BaseApi {

    /**
     * A plain HashMap that is only touched inside the static synchronized getService. Entries are
     * never removed.
     */
    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();

    /**
     * 同一策略 key 与地址共用一个 Retrofit。
     */
    protected static synchronized <T> T getService(String strategyKey, Class<T> serviceClass) {
        BwtHttpManager manager = BwtHttpManager.getInstance();
        String cacheKey = strategyKey + " " + manager.getHttpConfig(strategyKey).getBaseUrl();
        Retrofit retrofit = RETROFITS.get(cacheKey);
        if (retrofit == null) {
            HttpStrategyContext context = manager.getHttpStrategy(strategyKey);
            // Throws NullPointerException if no strategy context or instance strategy is
            // registered for the key.
            retrofit = context.getInstanceStrategy().createRetrofit(context);
            RETROFITS.put(cacheKey, retrofit);
        }
        // A new service proxy is made on every call, and only the Retrofit is reused.
        return retrofit.create(serviceClass);
    }

    public static String mapToJson(Map<String, Object> map) {
        // A new Gson is made on every call, and it uses Gson's default rules.
        return new Gson().toJson(map);
    }

    /**
     * 已登录时带上用户的 token 与 userId。
     */
    public static Map<String, String> getHeaderMap(String bodyStr) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        // Uses the application context that BwtHttpManager.init stored.
        UserManager userManager = UserManager.getInstance(BwtHttpManager.getInstance().getApplicationContext());
        if (userManager.isLogin()) {
            BwtUserInfo user = userManager.getUserInfo();
            // The token header is added whenever the user is logged in, even if the token is
            // empty. userId is added only when it is non-empty.
            headers.put("token", user.getToken());
            if (!TextUtils.isEmpty(user.getUserId())) {
                headers.put("userId", user.getUserId());
            }
        }
        return headers;
    }
}
