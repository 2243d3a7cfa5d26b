/*
 * Process-wide registry, reached through one eagerly created instance. It maps a strategy key to a
 * BwtHttpConfig and to an HttpStrategyContext. init stores the application context and registers
 * the Gateway entry. BaseApi and BwtHttpConfig read the context and entries back, so init must run
 * before any service or header map is built. Registering a key twice keeps the later value.
 */
package com.torderix.metro.network;

import android.content.Context;

import com.torderix.metro.network.strategy.HttpStrategyContext;
import com.torderix.metro.network.strategy.impl.DefaultInstanceStrategy;
import com.torderix.metro.network.strategy.impl.GatewaySignatureStrategy;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;

import java.util.HashMap;
import java.util.Map;

/**
 * 按策略 key 登记的后端设置与请求策略。
 */
public class BwtHttpManager {

    public static final String GATEWAY = "Gateway";

    private static final BwtHttpManager INSTANCE = new BwtHttpManager();

    /**
     * Null until init runs.
     */
    private Context mContext;
    /**
     * These HashMaps have no synchronisation of their own.
     */
    private final Map<String, BwtHttpConfig> mConfigs = new HashMap<>();
    private final Map<String, HttpStrategyContext> mStrategies = new HashMap<>();

    public static BwtHttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * 应用启动时登记网关 "Gateway"：地址与调试开关取自配置 gateway/baseUrl、gateway/debug。
     */
    public void init(Context context) {
        // Storing the application context means an Activity passed here is not kept alive by the
        // singleton.
        mContext = context.getApplicationContext();
        Map<String, String> config = BwtAutoModuleRegister.getInstance().getConfig();
        String baseUrl = config.get(new BwtConfigPath().appPath("gateway").appPath("baseUrl").toString());
        // A missing value, or any value other than "true", gives debug false.
        boolean debug = Boolean.parseBoolean(config.get(new BwtConfigPath().appPath("gateway").appPath("debug").toString()));
        // The timeout is fixed at 15 seconds, and RetrofitFactory uses it for connect, read and
        // write.
        addHttpConfig(GATEWAY, new BwtHttpConfig(baseUrl, debug, 15));
        // No header strategy is set, so getHeaderStrategy returns null for Gateway.
        HttpStrategyContext gateway = new HttpStrategyContext(GATEWAY);
        gateway.setSignatureStrategy(new GatewaySignatureStrategy());
        // BaseApi.getService calls this instance strategy to build the Gateway Retrofit.
        gateway.setInstanceStrategy(new DefaultInstanceStrategy());
        addHttpStrategy(gateway);
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public void addHttpConfig(String key, BwtHttpConfig config) {
        mConfigs.put(key, config);
    }

    public BwtHttpConfig getHttpConfig(String key) {
        // Returns null for an unknown key.
        return mConfigs.get(key);
    }

    public void addHttpStrategy(HttpStrategyContext context) {
        // The context is stored under its own strategy key, so the lookup key always equals
        // getStrategyKey.
        mStrategies.put(context.getStrategyKey(), context);
    }

    public HttpStrategyContext getHttpStrategy(String key) {
        return mStrategies.get(key);
    }
}
