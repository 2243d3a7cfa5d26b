/*
 * Abstract hook through which the launch flow asks whether, where and how to show the privacy
 * question. The user's answer comes back through PrivacyCallBack.
 */
package com.torderix.metro.lanuch;

import android.app.Activity;
import android.content.Context;

/**
 * 隐私政策的展示时机与方式，由应用提供（见 StartUpManager.getPrivacyController）。
 */
public abstract class PrivacyController {

    /** true：在启动页展示；false：在引导页展示 */
    public abstract boolean showInLauncher();

    /** 用户尚未同意时为 true */
    public abstract boolean needShowPrivacy();

    /**
     * Implementations show the question and report the user's choice through onAgree or onDisAgree
     * on the callback.
     */
    public abstract void showPrivacy(Activity activity, PrivacyCallBack callBack);

    /** 用户已同意过时，做同意之后的初始化 */
    public abstract void onJustInit(Activity activity);

    /**
     * Both methods receive the context that the privacy question was shown in.
     */
    public interface PrivacyCallBack {
        void onAgree(Context context);

        void onDisAgree(Context context);
    }
}
