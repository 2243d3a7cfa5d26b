/*
 * Checks with the gateway whether the installed version has an update and keeps the response
 * object in the singleton for showUpdateDialog to read. checkVersion calls checkPre before the
 * request and checkEnd after it, and the result callbacks run on the main thread. A failed
 * response clears the stored object, so no dialog is shown until a later successful check.
 */
package com.torderix.metro.basebiz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.api.CommBizApi;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 版本更新：向网关查询当前版本是否有更新，有则可弹出更新提示。
 */
public class UpdateManager {

    public interface UpdateCallback {
        void checkUpdateStatus(boolean needUpdate);

        void checkPre();

        void checkEnd();
    }

    private static final UpdateManager INSTANCE = new UpdateManager();

    private JsonObject mLatest;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * 查询结果回调 checkUpdateStatus；查询失败时不回调结果，只回调 checkEnd。
     */
    public void checkVersion(Context context, boolean showError, UpdateCallback callback) {
        callback.checkPre();
        CommBizApi.checkVersion(CommonUtil.getVersion(context))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<JsonObject>>() {
                    @Override
                    protected void handleResult(BaseResponse<JsonObject> result) throws Exception {
                        // needUpdate is true only when the response succeeded and has a needUpdate
                        // field that reads true; for example, a success without that field reports
                        // false.
                        mLatest = result.isSuccessfull() ? result.getResult() : null;
                        callback.checkUpdateStatus(mLatest != null && mLatest.has("needUpdate") && mLatest.get("needUpdate").getAsBoolean());
                        callback.checkEnd();
                    }
                }, new BaseApiErrorConsumer<Throwable>(context, null) {
                    @Override
                    protected void handleError(Throwable e, boolean isToast) throws Exception {
                        super.handleError(e, isToast);
                        callback.checkEnd();
                    }
                });
    }

    /**
     * 更新提示：新版本号与说明，"立即更新"打开下载地址；force 时没有"以后再说"。
     */
    public void showUpdateDialog(Context context, boolean force, boolean isFirst) {
        // Without a stored check result there is nothing to show, so the call returns silently.
        if (mLatest == null) {
            return;
        }
        // Missing fields become empty strings, and a missing description also drops its line
        // break.
        String url = mLatest.has("downloadUrl") ? mLatest.get("downloadUrl").getAsString() : "";
        String message = "发现新版本 " + (mLatest.has("latestVersion") ? mLatest.get("latestVersion").getAsString() : "")
                + (mLatest.has("description") ? "\n" + mLatest.get("description").getAsString() : "");
        CharSequence[] buttons = force ? new CharSequence[]{"立即更新"} : new CharSequence[]{"以后再说", "立即更新"};
        new BwtAlertDialog.Builder(context)
                .setTitle("版本更新")
                .setMessage(message)
                .setButtons(buttons, (dialog, which) -> {
                    // The update button is always last: index 0 when forced, index 1 otherwise, so
                    // this one test covers both layouts.
                    if (which == buttons.length - 1) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .create().show();
    }
}
