/*
 * Activity base that sets the layout from getLayoutId, binds views with ButterKnife and sets the
 * window title from getPageTitle when it is non-null. Page enter and leave are reported to
 * TraceManager on resume and pause with that same title. BaseView calls go to one BaseViewHelper
 * tied to this activity. onDestroy closes its loading dialog and unbinds views before the
 * superclass runs.
 */
package com.torderix.metro.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.BaseViewHelper;
import com.torderix.metro.base.trace.TraceManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 页面基类：设置 getLayoutId() 的布局并绑定 ButterKnife，页面进出按 getPageTitle() 埋点，
 * 并提供 BaseView 的提示、弹框与加载框。
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private Unbinder mUnbinder;
    private final BaseViewHelper mViewHelper = new BaseViewHelper(this);

    public abstract int getLayoutId();

    public abstract String getPageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView so the views to bind already exist.
        mUnbinder = ButterKnife.bind(this);
        String title = getPageTitle();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TraceManager.getInstance().onPageStart(getPageTitle());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TraceManager.getInstance().onPageEnd(getPageTitle());
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy, while the window is still
        // attached.
        dismissLoadingDialog();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    /** 关闭当前页面 */
    protected void closeCurrPage() {
        finish();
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
