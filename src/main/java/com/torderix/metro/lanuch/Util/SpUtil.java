/*
 * Keeps one boolean per app version in the bwt_startup preferences file through SPUtil. The key is
 * a fixed prefix joined to the version string.
 */
package com.torderix.metro.lanuch.Util;

import android.content.Context;

import com.torderix.metro.tools.SPUtil;

/**
 * 记录某个应用版本是否已看过引导页。
 */
public class SpUtil {

    private static final String FILE_NAME = "bwt_startup";
    /**
     * Example: version "2.1.0" gives the key has_go_to_intro_2.1.0, so each new version string
     * reads false until it is saved.
     */
    private static final String KEY_INTRO_PREFIX = "has_go_to_intro_";

    public static boolean hasGoToIntro(Context context, String version) {
        // An unsaved version defaults to false.
        return SPUtil.getBoolean(context, FILE_NAME, KEY_INTRO_PREFIX + version, false);
    }

    public static void saveHasGoToIntro(Context context, String version) {
        SPUtil.put(context, FILE_NAME, KEY_INTRO_PREFIX + version, true);
    }
}
