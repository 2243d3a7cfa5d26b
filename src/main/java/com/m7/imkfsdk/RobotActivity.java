/*
 * Gates entry to the chat SDK: onCreate finishes with a toast when no user is logged in, otherwise
 * asks PermissionXUtil for storage and phone-state permissions. On success it shows a
 * non-cancelable loading dialog and starts SDK initialization with the stored access id and the
 * user's mobile number and id. onPause dismisses the dialog and onStop finishes the activity, so
 * this screen does not stay in the back stack once it is no longer visible.
 */
package com.m7.imkfsdk;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtLoadingDialog;
import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.utils.permission.PermissionXUtil;
import com.m7.imkfsdk.utils.permission.callback.OnRequestCallback;
import com.moor.imkf.requesturl.RequestUrl;

public class RobotActivity extends AppCompatActivity {
    private Dialog mLoadingDialog;




    //先检查权限和检查是否登录。然后启动初始化。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.album_activity_empty);
        if (!UserManager.getInstance(this).isLogin()) {
            ToastUtil.showToast(this, "请先登录");
            finish();
        } else {
            //检查权限
            PermissionXUtil.checkPermission(this, new OnRequestCallback() {
                @Override
                public void requestSuccess() {
                    //加载提示框
                    showLoadingDialog();
                    // The dialog is shown before init so it covers the whole initialization; only
                    // onPause dismisses it.
                    init();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE);
        }
    }

    private void showLoadingDialog() {
        // Kept in a field so dismissLoadingDialog can reach it from onPause.
        mLoadingDialog = new BwtLoadingDialog(this).setLoadingMessage("正在初始化...");
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();

    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        dismissLoadingDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }


    private void init() {
        KfStartHelper kfStartHelper = new KfStartHelper(this);
        // The request base is set before initSdkChat runs.
        RequestUrl.setRequestBasic(RequestUrl.ALIYUN_REQUEST);
        kfStartHelper.initSdkChat(RobotModule.getAccessId(), UserManager.getInstance(this.getApplicationContext()).getUserInfo().getMobile(),
                UserManager.getInstance(this.getApplicationContext()).getUserInfo().getUserId());
    }


    /**
     * Opens ChatActivity and finishes this screen, so back from the chat skips it.
     */
    private void toNext() {
        Intent intent = new Intent(this, ChatActivity.class);
        startActivity(intent);
        this.finish();
    }
}
