package com.torderix.metro.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 页面基类：设置 getLayoutId() 的布局并绑定 ButterKnife，页面进出按 getPageTitle() 埋点，
 * 并提供 BaseView 的提示、弹框与加载框。
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private Unbinder mUnbinder;
    private Dialog mLoadingDialog;

    public abstract int getLayoutId();

    public abstract String getPageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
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
        dismissLoadingDialog();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void toastMessage(String message) {
        ToastUtil.showMessage(this, message);
    }

    @Override
    public void showAlertDialog(String title, String message, String[] buttons, OnAlertDialogCallback callback) {
        new BwtAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setButtons(buttons == null ? new CharSequence[]{"确定"} : buttons, (dialog, which) -> {
                    if (callback != null) {
                        callback.onClick(this, which);
                    }
                })
                .create().show();
    }

    @Override
    public void showLoadingDialog(String title, String message) {
        dismissLoadingDialog();
        mLoadingDialog = new BwtLoadingDialog(this).setLoadingMessage(message);
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
