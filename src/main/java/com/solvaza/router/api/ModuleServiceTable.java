/*
 * Contract for a registration table. handle adds its key-to-service-class entries to the shared
 * map, and remove takes them out.
 */
package com.solvaza.router.api;

import java.util.Map;

/**
 * 模块服务登记表：key 到服务类。
 */
public interface ModuleServiceTable {

    void handle(Map<String, Class<? extends IModuleService>> servicesTable);

    void remove(Map<String, Class<? extends IModuleService>> servicesTable);
}
