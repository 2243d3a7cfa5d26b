/*
 * Turns a runtime permission result into one all-or-nothing flag and reports it through
 * PermissionGrant. When permissions are denied it can show a BwtAlertDialog whose second button
 * opens the app's settings page through JumpPermissionUtil. The permissions array is never
 * inspected; only grantResults decides the outcome.
 */
package com.torderix.metro.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.torderix.metro.uikit.dialog.BwtAlertDialog;

/**
 * 处理运行时权限的授权结果。
 */
public class PermissionUtil {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode, boolean isGranted);
    }

    /**
     * 全部授予时回调 true，否则回调 false；showTips 为 true 时提示去设置页开启。
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant, boolean showTips) {
        // Null or empty results count as denied. Otherwise a single denied entry is enough, so
        // {GRANTED, DENIED} gives false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        // The callback fires before any tip dialog is shown.
        if (grant != null) {
            grant.onPermissionGranted(requestCode, granted);
        }
        if (!granted && showTips) {
            new BwtAlertDialog.Builder(activity)
                    .setMessage("缺少必要权限，请到设置中开启")
                    .setButtons(new CharSequence[]{"取消", "去设置"}, (dialog, which) -> {
                        // Index 1 is the second label, 去设置. Index 0 only closes the dialog.
                        if (which == 1) {
                            JumpPermissionUtil.goToSetting(activity);
                        }
                    })
                    .create().show();
        }
    }
}
