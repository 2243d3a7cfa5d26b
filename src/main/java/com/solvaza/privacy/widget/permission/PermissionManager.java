/*
 * Shows the privacy agreement dialog from an Activity and acts on the answer. Agreeing stores a
 * true flag in the login preferences file and then calls the caller's listener. Disagreeing asks
 * the application helper to exit.
 */
package com.solvaza.privacy.widget.permission;

import android.app.Activity;
import android.content.Context;

import com.solvaza.privacy.widget.policy.AgreementPopDialog;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.LoginConstants;

/**
 * 展示隐私政策弹框：同意时记下同意并回调，不同意时退出应用。
 */
public class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void showPrivacyDialog(Activity activity, AgreementPopDialog.OnDisAgreeQuitListener listener) {
        // The flag is saved before the listener runs, so code reached from clickAgree already sees
        // the agreement stored.
        new AgreementPopDialog(activity, () -> {
            saveAgreement(activity);
            listener.clickAgree();
        }, () -> BaseApplication.getINSTANCE().getHelper().exit()).show();
    }

    /** 记下用户已同意隐私协议 */
    public void saveAgreement(Context context) {
        SPUtil.put(context, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, true);
    }
}
