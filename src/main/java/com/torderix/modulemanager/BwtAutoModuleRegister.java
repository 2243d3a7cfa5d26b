/*
 * Process-wide singleton holding the parsed module configuration. init() reads the bundled JSON
 * into a flat path-to-string map and a list of class names. rearInitModules() runs at most once
 * after each init: it first rewrites configured addresses to a switched domain, then creates each
 * listed module by reflection. Both methods lock the instance, and getConfig() hands out the live
 * map, so readers such as CityManager see the rewrite once it has happened.
 */
package com.torderix.modulemanager;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.AssetUtil;
import com.torderix.metro.tools.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 读取随应用发布的模块配置 assets/module_config.json：modules 为各模块类名（无参构造并有
 * init(Context) 方法），config 为层级配置，按 BwtConfigPath 的路径（a/b）展开成键值。
 */
public class BwtAutoModuleRegister {

    private static final String CONFIG_FILE = "module_config.json";
    private static final String GATEWAY_BASE_URL = "gateway/baseUrl";

    private static final BwtAutoModuleRegister INSTANCE = new BwtAutoModuleRegister();

    private final Map<String, String> mConfig = new HashMap<>();
    private final List<String> mModules = new ArrayList<>();
    /**
     * Reset by init(), so a second init() lets the modules be initialised again.
     */
    private boolean mModulesInited;

    public static BwtAutoModuleRegister getInstance() {
        return INSTANCE;
    }

    /**
     * 应用启动时读取配置，模块留待用户同意隐私协议后初始化。
     */
    public synchronized void init(Context context) {
        // Clearing first makes a second init() replace the earlier contents instead of merging
        // with them.
        mConfig.clear();
        mModules.clear();
        mModulesInited = false;
        try {
            JSONObject root = new JSONObject(AssetUtil.readText(context, CONFIG_FILE));
            JSONArray modules = root.optJSONArray("modules");
            for (int i = 0; modules != null && i < modules.length(); i++) {
                mModules.add(modules.getString(i));
            }
            JSONObject config = root.optJSONObject("config");
            if (config != null) {
                flatten("", config);
            }
        } catch (Exception e) {
            // Any read or parse failure is only logged. Entries read before the failure stay in
            // place.
            Logger.e("ModuleManager", "BwtAutoModuleRegister", "init", "配置读取失败：" + e);
        }
    }

    /**
     * Joins nested keys with "/" recursively, so {"gateway":{"baseUrl":v}} gives the key
     * gateway/baseUrl. Arrays, numbers and booleans are not descended into; they are stored as
     * String.valueOf text.
     */
    private void flatten(String prefix, JSONObject object) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            String path = prefix.isEmpty() ? key : prefix + "/" + key;
            if (value instanceof JSONObject) {
                flatten(path, (JSONObject) value);
            } else {
                mConfig.put(path, String.valueOf(value));
            }
        }
    }

    public Map<String, String> getConfig() {
        // Returns the internal map itself, not a copy.
        return mConfig;
    }

    /**
     * 启动页扫码切换了主域名（bwtdomen/msxdomen）时，配置中网关地址 gateway/baseUrl 之下的页面地址
     * 随之换到新域名，与网关请求一致。
     */
    private void followSwitchedDomain(Context context) {
        String baseUrl = mConfig.get(GATEWAY_BASE_URL);
        // Reads the key msxdomen from the preferences file bwtdomen. Nothing is rewritten unless
        // both this value and the gateway base address are present.
        String switched = SPUtil.getString(context, "bwtdomen", "msxdomen");
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(switched)) {
            return;
        }
        // Both sides get a trailing slash so the prefix match stops at a path boundary. With base
        // X/gw and switched Y, X/gw/page/a becomes Y/page/a, while X/gwext/a is left alone.
        String target = switched.endsWith("/") ? switched : switched + "/";
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        for (Map.Entry<String, String> entry : mConfig.entrySet()) {
            // The gateway base entry itself is skipped. setValue is allowed during iteration
            // because the map's structure does not change.
            if (!GATEWAY_BASE_URL.equals(entry.getKey()) && entry.getValue().startsWith(base)) {
                entry.setValue(target + entry.getValue().substring(base.length()));
            }
        }
    }

    /**
     * 初始化配置中的模块，每次启动只做一次。
     */
    public synchronized void rearInitModules(Context context) {
        if (mModulesInited) {
            return;
        }
        // Set before the loop, so a module that throws is not retried on a later call.
        mModulesInited = true;
        // The rewrite runs before any module starts, so modules that read the configuration see
        // the new domain.
        followSwitchedDomain(context);
        for (String name : mModules) {
            try {
                // Each class needs a public no-argument constructor and a public init(Context),
                // because getConstructor and getMethod find only public members. Modules start in
                // the order they are listed.
                Object module = Class.forName(name).getConstructor().newInstance();
                module.getClass().getMethod("init", Context.class).invoke(module, context);
            } catch (Exception e) {
                // A failing module is logged and skipped, and the remaining modules still start.
                Logger.e("ModuleManager", "BwtAutoModuleRegister", "rearInitModules", name + " 初始化失败：" + e);
            }
        }
    }
}
