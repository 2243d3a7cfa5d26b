/*
 * Keeps a process-wide service registry. init reads a JSON array of table class names from assets
 * and lets each table fill the key-to-class map. getModuleService builds one instance per key on
 * the first request, calls init on it with the saved Application and caches it. Both methods are
 * synchronized on the class, so the two maps are never touched concurrently.
 */
package com.solvaza.router.api.service;

import android.app.Application;
import android.util.Log;

import com.solvaza.router.api.IModuleService;
import com.solvaza.router.api.ModuleServiceTable;
import com.torderix.metro.tools.AssetUtil;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块服务中心：init 时读取随应用发布的登记表列表 assets/service_tables.json，
 * getModuleService 按 key 创建并保留一个服务实例。
 */
public class ServiceCenter {

    private static final String TABLES_FILE = "service_tables.json";

    private static Application sApplication;
    private static final Map<String, Class<? extends IModuleService>> sServiceClasses = new HashMap<>();
    private static final Map<String, IModuleService> sServices = new HashMap<>();

    public static synchronized void init(Application application) {
        sApplication = application;
        // Re-running init drops every earlier instance and rebuilds the keys from the file.
        sServiceClasses.clear();
        sServices.clear();
        try {
            JSONArray tables = new JSONArray(AssetUtil.readText(application, TABLES_FILE));
            // Each entry must name a ModuleServiceTable with a public no-argument constructor. One
            // failure ends the loop, so only the tables before it stay registered.
            for (int i = 0; i < tables.length(); i++) {
                ((ModuleServiceTable) Class.forName(tables.getString(i)).getConstructor().newInstance()).handle(sServiceClasses);
            }
        } catch (Exception e) {
            Log.e("ServiceCenter", "登记表读取失败：" + e);
        }
    }

    /**
     * key 登记的服务，第一次取时创建并 init；未登记的 key 为 null。
     */
    public static synchronized IModuleService getModuleService(String key) {
        IModuleService service = sServices.get(key);
        if (service == null) {
            Class<? extends IModuleService> type = sServiceClasses.get(key);
            if (type == null) {
                return null;
            }
            try {
                service = type.getConstructor().newInstance();
            } catch (Exception e) {
                // Nothing is cached when construction fails, so a later call tries again.
                throw new IllegalStateException("无法创建服务 " + type.getName(), e);
            }
            service.init(sApplication);
            sServices.put(key, service);
        }
        return service;
    }
}
