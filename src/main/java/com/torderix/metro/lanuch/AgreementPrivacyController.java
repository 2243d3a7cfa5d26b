/*
 * Supplies the default privacy flow. The question is asked on the launch screen through an
 * agreement pop-up dialog. Whether to ask at all is read from a boolean in the login preferences
 * file. An agreement is saved through the permission manager before the callback is told.
 */
package com.torderix.metro.lanuch;

import android.app.Activity;

import com.solvaza.privacy.widget.permission.PermissionManager;
import com.solvaza.privacy.widget.policy.AgreementPopDialog;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.modulemanager.BwtAutoModuleRegister;

/**
 * 应用的隐私政策：在启动页以隐私协议弹框询问，同意的结果与内置协议弹框记在同一处。
 */
public class AgreementPrivacyController extends PrivacyController {

    @Override
    public boolean showInLauncher() {
        return true;
    }

    @Override
    public boolean needShowPrivacy() {
        // A missing key defaults to false, so a fresh install is asked.
        return !SPUtil.getBoolean(BaseApplication.getINSTANCE(), LoginConstants.LOGIN_SP_FILE_NAME,
                LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, false);
    }

    @Override
    public void showPrivacy(Activity activity, PrivacyCallBack callBack) {
        // The first lambda runs on agreement and the second on refusal.
        new AgreementPopDialog(activity, () -> {
            // The agreement is saved before onAgree runs. A refusal only calls onDisAgree and
            // saves nothing.
            PermissionManager.getInstance().saveAgreement(activity);
            callBack.onAgree(activity);
        }, () -> callBack.onDisAgree(activity)).show();
    }

    @Override
    public void onJustInit(Activity activity) {
        // Runs the module register's rearInitModules with the application context rather than the
        // Activity itself.
        BwtAutoModuleRegister.getInstance().rearInitModules(activity.getApplicationContext());
    }
}
