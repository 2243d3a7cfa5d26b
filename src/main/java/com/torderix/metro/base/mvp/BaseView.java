/*
 * Contract for the feedback a screen offers: a toast, an alert dialog with a button callback, and
 * a loading dialog that is shown and dismissed on demand.
 */
package com.torderix.metro.base.mvp;

import android.content.Context;

/**
 * MVP 视图契约：页面提供的提示、弹框与加载框。
 */
public interface BaseView {

    void toastMessage(String message);

    /**
     * title 与 buttons 可为 null：无按钮时只有一个"确定"。回调收到所点按钮的下标。
     */
    void showAlertDialog(String title, String message, String[] buttons, OnAlertDialogCallback callback);

    void showLoadingDialog(String title, String message);

    void dismissLoadingDialog();

    interface OnAlertDialogCallback {
        void onClick(Context context, int position);
    }
}
