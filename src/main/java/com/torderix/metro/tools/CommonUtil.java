/*
 * Reads the app's own version name from the package manager.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    /**
     * 应用的 versionName，取不到时为空串。
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be unset, so null becomes "", the same result as the lookup failure
            // below.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
