/*
 * Fragment base that implements BaseView by delegating to a BaseViewHelper created in onAttach
 * with the attaching context. Calls made before onAttach find no helper. A re-attach replaces the
 * helper and drops its loading-dialog reference.
 */
package com.torderix.metro.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.BaseViewHelper;

/**
 * Fragment 基类：提供 BaseView 的提示、弹框与加载框。
 */
public class BaseFragment extends Fragment implements BaseView {

    private BaseViewHelper mViewHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new helper is made on each attach, bound to the current context.
        mViewHelper = new BaseViewHelper(context);
    }

    @Override
    public void toastMessage(String message) {
        mViewHelper.toastMessage(message);
    }

    @Override
    public void showAlertDialog(String title, String message, String[] buttons, OnAlertDialogCallback callback) {
        mViewHelper.showAlertDialog(title, message, buttons, callback);
    }

    @Override
    public void showLoadingDialog(String title, String message) {
        mViewHelper.showLoadingDialog(title, message);
    }

    @Override
    public void dismissLoadingDialog() {
        mViewHelper.dismissLoadingDialog();
    }
}
