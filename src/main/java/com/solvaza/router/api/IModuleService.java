package com.solvaza.router.api;

import android.app.Application;

/**
 * 模块服务：由 ServiceCenter 按 key 创建一次并初始化。
 */
public interface IModuleService {

    void init(Application application);

    void release();

    boolean isAvailiable();
}
