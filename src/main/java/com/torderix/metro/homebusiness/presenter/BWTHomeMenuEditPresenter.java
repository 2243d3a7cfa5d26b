/*
 * Drives the home menu editor, where the user reorders their own menus and the full business list.
 * initMenusData fills the view from the shared HomeBusinessDataHelper. Back and save both compare
 * the edited lists with the helper's current order, and only a real change leads to an upload.
 * After a successful upload, the helper is updated and a HomeBusinessMenusChangedEvent is posted
 * so the home container reloads its groups.
 */
package com.torderix.metro.homebusiness.presenter;

import android.content.Context;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.homebusiness.api.SuHomeApi;
import com.torderix.metro.homebusiness.contract.HomeMenuEditContract;
import com.torderix.metro.homebusiness.data.HomeBusinessDataHelper;
import com.torderix.metro.homebusiness.event.HomeBusinessMenusChangedEvent;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BWTHomeMenuEditPresenter extends HomeMenuEditContract.Presenter {
    private Context mContext;
    private Disposable mUploadDisposable;

    public BWTHomeMenuEditPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void initMenusData() {
        HomeBusinessDataHelper helper = HomeBusinessDataHelper.getInstance();
        // The "mine" list is taken without the more entry, so that entry can't be moved or saved
        // as a user menu.
        getView().updateMenuData(helper.getMineMenusWithoutMore(), helper.getBusinessMenusForSort());
    }

    @Override
    public void onBackClick(final List<ModuleItemV3> myMenus, final List<ModuleItemV3> businessMenus) {
        // When nothing changed, the page closes with no dialog. Otherwise button 0 discards the
        // edits and closes, and any other button saves with a loading dialog.
        if (HomeBusinessDataHelper.getInstance().isMenusSortChange(myMenus, businessMenus)) {
            getView().showAlertDialog(
                    mContext.getString(R.string.home_business_edit_warning_dialog_title),
                    mContext.getString(R.string.home_business_edit_warning_dialog_message),
                    mContext.getResources().getStringArray(R.array.menu_changed_warning_buttons),
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int buttonIndex) {
                            if (buttonIndex == 0) {
                                getView().closeCurPage();
                            } else {
                                getView().showLoadingDialog("", "保存中...");
                                uploadMenus(myMenus, businessMenus);
                            }
                        }
                    });
        } else {
            getView().closeCurPage();
        }
    }

    @Override
    public void onSaveClick(List<ModuleItemV3> myMenus, List<ModuleItemV3> businessMenus) {
        if (HomeBusinessDataHelper.getInstance().isMenusSortChange(myMenus, businessMenus)) {
            getView().showLoadingDialog("", "保存中...");
            uploadMenus(myMenus, businessMenus);
        } else {
            getView().closeCurPage();
        }
    }

    /**
     * mUploadDisposable is non-null only while a request is in flight. Both handlers reset it, so
     * repeated taps during a save are ignored but a retry after failure is allowed.
     */
    private void uploadMenus(final List<ModuleItemV3> myMenus, final List<ModuleItemV3> businessMenus) {
        // 还在保存中，不能重复保存
        if (mUploadDisposable != null) {
            return;
        }
        HomeBusinessDataHelper helper = HomeBusinessDataHelper.getInstance();

        mUploadDisposable = SuHomeApi.uploadUserGroup(helper.formatUserCustomMenuData(myMenus, businessMenus))
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        mUploadDisposable = null;
                        // The local menus are updated only after the server accepts them, and
                        // before the event is posted, so the home reload sees the saved order.
                        HomeBusinessDataHelper.getInstance().updateUserCustomMenus(mContext, myMenus, businessMenus);
                        EventBus.getDefault().post(new HomeBusinessMenusChangedEvent());
                        getView().toastMessage("保存成功");
                        getView().dismissLoadingDialog();
                        getView().closeCurPage();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean consumed) throws Exception {
                        // Base error handling runs first. The page then stays open with the user's
                        // edits, so the user can tap save again.
                        super.handleError(throwable, consumed);
                        mUploadDisposable = null;
                        getView().toastMessage("保存失败");
                        getView().dismissLoadingDialog();
                    }
                });
    }
}
