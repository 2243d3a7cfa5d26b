/*
 * Application entry point that registers the activity tracker and configures Fresco. It then
 * initializes the router, the module registry and the gateway client, in that order.
 * rearInitModules runs here only when a privacy controller exists and reports that no privacy
 * prompt is needed; otherwise it does not run at this point.
 */
package com.torderix.metro.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.torderix.metro.lanuch.PrivacyController;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.Router;

/**
 * 应用入口：初始化图片库、路由、模块配置与网关。模块本身在用户同意隐私协议后由 rearInitModules 初始化；
 * 以前已同意过的，进程启动时即初始化（外部链接调起时启动页不经过隐私询问）。
 */
public class BaseApplication extends Application {

    private static BaseApplication INSTANCE;

    private ApplicationHelper mHelper;

    public static BaseApplication getINSTANCE() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call, so getINSTANCE is non-null while they run.
        INSTANCE = this;
        mHelper = new ApplicationHelper();
        registerActivityLifecycleCallbacks(mHelper);
        // 图片放在 Java 堆内存中
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
        Router.getInstance().init(this);
        BwtAutoModuleRegister.getInstance().init(this);
        BwtHttpManager.getInstance().init(this);
        PrivacyController privacyController = StartUpManager.getPrivacyController();
        if (privacyController != null && !privacyController.needShowPrivacy()) {
            BwtAutoModuleRegister.getInstance().rearInitModules(this);
        }
    }

    public ApplicationHelper getHelper() {
        return mHelper;
    }
}
