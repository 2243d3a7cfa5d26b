/*
 * Implements BaseView over one context: toasts go through ToastUtil, alerts through
 * BwtAlertDialog, and at most one loading dialog is referenced at a time.
 */
package com.torderix.metro.base.mvp;

import android.app.Dialog;
import android.content.Context;

import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;

/**
 * BaseView 的提示、弹框与加载框，供页面与 Fragment 共用。
 */
public class BaseViewHelper implements BaseView {

    private final Context mContext;
    private Dialog mLoadingDialog;

    public BaseViewHelper(Context context) {
        mContext = context;
    }

    @Override
    public void toastMessage(String message) {
        ToastUtil.showMessage(mContext, message);
    }

    @Override
    public void showAlertDialog(String title, String message, String[] buttons, OnAlertDialogCallback callback) {
        new BwtAlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setButtons(buttons == null ? new CharSequence[]{"确定"} : buttons, (dialog, which) -> {
                    if (callback != null) {
                        callback.onClick(mContext, which);
                    }
                })
                .create().show();
    }

    @Override
    public void showLoadingDialog(String title, String message) {
        // Any existing loading dialog is closed first, so only one stays referenced.
        dismissLoadingDialog();
        mLoadingDialog = new BwtLoadingDialog(mContext).setLoadingMessage(message);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show always
        // builds a new dialog.
        mLoadingDialog = null;
    }
}
