/*
 * Static holder for launch settings. Some values come from the module register's config under the
 * startup path, and startupConfig reads them again on every call with no caching. The rest are
 * static fields with fixed initial values that the getters return as they are, and this class
 * assigns none of them after class loading.
 */
package com.torderix.metro.lanuch;

import android.content.pm.ShortcutInfo;
import android.text.TextUtils;

import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动流程的配置：广告、引导页、隐私政策与桌面快捷方式。
 */
public class StartUpManager {

    public enum LUNCH_MODE {
        MODE_DEFAULT,
        MODE_FULL_SCREEN
    }

    public enum SHOTCUT_ACTION {
        RIDECODE,
        RIDECODE_FRAGMENT,
        WALLET,
        MINETRIP
    }

    /**
     * The launch view starts in the default, not full-screen, mode.
     */
    private static LUNCH_MODE sLunchViewMode = LUNCH_MODE.MODE_DEFAULT;
    /**
     * Defaults to the agreement dialog controller, created when the class loads.
     */
    private static PrivacyController sPrivacyController = new AgreementPrivacyController();
    /**
     * This field is not assigned in this class, so getGoIntroController returns null.
     */
    private static GoIntroController sGoIntroController;
    private static boolean sNeedGoToIntro = true;
    /**
     * getCustomActions returns this list itself, so all callers share the same list and can change
     * it.
     */
    private static final List<ShortcutInfo> sCustomActions = new ArrayList<>();
    /**
     * Starts true and is not changed in this class.
     */
    private static boolean sNeedShowAgreementDialog = true;
    private static int[] sIntroImageResource = new int[0];
    private static int sSkipImageResource = 0;
    private static boolean sShowTopSkip = true;

    /** 是否允许扫码切换服务器域名，由配置 startup/switchIpAddress 决定 */
    public static boolean isSwitchIpAddress() {
        // parseBoolean gives true only for "true" in any letter case. A missing entry (null) or
        // any other text gives false.
        return Boolean.parseBoolean(startupConfig("switchIpAddress"));
    }

    public static LUNCH_MODE getLunchViewMode() {
        return sLunchViewMode;
    }

    public static PrivacyController getPrivacyController() {
        return sPrivacyController;
    }

    public static GoIntroController getGoIntroController() {
        return sGoIntroController;
    }

    /** 版本升级后是否再次展示引导页 */
    public static boolean isNeedGoToIntro() {
        return sNeedGoToIntro;
    }

    /** 桌面快捷方式，由配置 startup/shotcutActions 决定，多个以逗号分隔 */
    public static List<SHOTCUT_ACTION> getShotcutActions() {
        List<SHOTCUT_ACTION> actions = new ArrayList<>();
        String names = startupConfig("shotcutActions");
        // Null or empty config gives an empty list.
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split(",")) {
                // Names must match SHOTCUT_ACTION constants exactly, case included, after
                // trimming. For example "WALLET, MINETRIP" gives [WALLET, MINETRIP]. Any other
                // name, including the empty entry in "WALLET,,MINETRIP", makes valueOf throw
                // IllegalArgumentException.
                actions.add(SHOTCUT_ACTION.valueOf(name.trim()));
            }
        }
        return actions;
    }

    /** 快捷方式“我的行程”打开的网页地址，由配置 startup/urlMytripShotcut 决定 */
    public static String getUrlMytripShotcut() {
        return startupConfig("urlMytripShotcut");
    }

    /**
     * Reads the register's config entry at the path built from "startup" and the key, and returns
     * null when there is no entry.
     */
    private static String startupConfig(String key) {
        return BwtAutoModuleRegister.getInstance().getConfig()
                .get(new BwtConfigPath().appPath("startup").appPath(key).toString());
    }

    public static List<ShortcutInfo> getCustomActions() {
        return sCustomActions;
    }

    public static boolean isNeedShowAgreementDialog() {
        return sNeedShowAgreementDialog;
    }

    /** 引导页图片，为空时使用内置的四页 */
    public static int[] getIntroImageResource() {
        return sIntroImageResource;
    }

    /** 最后一页的按钮图片，0 为使用布局自带的 */
    public static int getSkipImageResource() {
        return sSkipImageResource;
    }

    public static boolean isShowTopSkip() {
        return sShowTopSkip;
    }
}
