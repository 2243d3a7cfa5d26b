/*
 * Drives the face-service home screen: it asks the server for the card's face status, keeps it in
 * a static status code, and uses that code to decide what each button or module tap does.
 * checkStatus, openOrChange and changeStatus each show a loading dialog, replace their own earlier
 * subscription and call FaceApi for FaceSDKModule.getCardId(). On success they dismiss the dialog
 * and push the new status to the view; on failure they toast the error text unless the base error
 * consumer already handled it. Page modules are requested under PAGE_URL and delivered through
 * EventBus to onModuleGroupRefresh, so the instance stays registered from construction until
 * detachView.
 */
package com.torderix.metro.lyfacesdk.business.faceindex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.lyfacesdk.FaceSDKModule;
import com.torderix.metro.lyfacesdk.R;
import com.torderix.metro.lyfacesdk.api.FaceApi;
import com.torderix.metro.lyfacesdk.api.entity.FaceQueryInfo;
import com.torderix.metro.lyfacesdk.business.FaceSDKActivity;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.ToastUtil;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceIndexPresenter extends FaceIndexContract.Presenter {
    /**
     * 未开通
     */
    public static final int STATUS_UN_OPEN = 0;
    /**
     * 开通
     */
    public static final int STATUS_OPENED = 1;
    /**
     * 注销
     */
    public static final int STATUS_CLOED = 2;
    /**
     * 冻结
     */
    public static final int STATUS_FROZEN = 3;
    /**
     * Request codes for startActivityForResult; change() uses REQUEST_CODE_OPEN_CHANGE when it
     * launches FaceSDKActivity.
     */
    public static final int REQUEST_CODE_OPEN_CHANGE = 1097;
    public static final int REQUEST_CODE_OPEN_SDK = 1098;
    public static final int REQUEST_CODE_OPEN_WEB = 1099;

    /**
     * Static, so the last known status is shared by every instance and outlives a single
     * presenter. It starts as STATUS_UN_OPEN until checkStatus, a successful source-1 open or a
     * successful status change writes it.
     */
    public static int status = STATUS_UN_OPEN;

    /**
     * Resources, toasts, routing and the Activity cast in change() all go through this context,
     * and detachView sets it to null.
     */
    private Context mContext;

    private Disposable mQueryDisposable;
    private Disposable mOpenDisposable;
    private Disposable mChangeDisposable;
    private Disposable mCloseDisposable;
    /**
     * Page id used both to request the module list and to filter incoming ModuleGroupUpdateEvent
     * instances.
     */
    private static final String PAGE_URL = "BWTFaceSDKPage";

    public FaceIndexPresenter(Context context){
        mContext = context;
        // Paired with the unregister in detachView; without it onModuleGroupRefresh would never
        // receive the module list.
        EventBus.getDefault().register(this);

    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }
    @Override
    public void getPageModuleInfo() {
        // This only starts the request; the view is updated from onModuleGroupRefresh, for events
        // carrying this PAGE_URL.
        CommBizManager.getInstance().getModuleInfoByPageIdV3(mContext,PAGE_URL,true);
    }

    @Override
    void checkStatus() {
        getView().showLoadingDialog(null,mContext.getResources().getString(R.string.facesdkly_loading));
        // Drops the previous query subscription held in this field, so a repeated call does not
        // leave two queries both writing status.
        removeDisposable(mQueryDisposable);
        mQueryDisposable = FaceApi.faceQuery(FaceSDKModule.getCardId())
                .subscribe(new BaseApiResultConsumer<BaseResponse<FaceQueryInfo>>(){
                    @Override
                    protected void handleResult(BaseResponse<FaceQueryInfo> result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        // A null response or a null payload means the card has no face service, so
                        // status falls back to STATUS_UN_OPEN.
                        if (result == null || result.getResult() == null) {
                            status = STATUS_UN_OPEN;
                        } else {
                            // Server face_status strings map as "1" to STATUS_OPENED, "0" to
                            // STATUS_CLOED and "2" to STATUS_FROZEN. Any other value leaves status
                            // at its previous value, and that value is still sent to the view.
                            if (("1").equals(result.getResult().getFace_status())) {
                                status = STATUS_OPENED;
                            } else if (("0").equals(result.getResult().getFace_status())) {
                                status = STATUS_CLOED;
                            } else if (("2").equals(result.getResult().getFace_status())) {
                                status = STATUS_FROZEN;
                            }
                        }
                        //更新状态
                        getView().changeStatus(status);
                    }
                }
                        ,new BaseApiErrorConsumer<Throwable>(mContext,getView()){
                    @Override
                    protected void handleError(Throwable t, boolean handled) throws Exception {
                        super.handleError(t, handled);
                        getView().dismissLoadingDialog();
                        // handled is true when the base consumer already reported the error, so
                        // the raw message is toasted only otherwise.
                        if (!handled) {
                            ToastUtil.showToast(mContext, t.getMessage());
                        }
                    }
                });
        addDisposable(mQueryDisposable);

    }

    @Override
    void openOrChange(int source, String faceData) {
        getView().showLoadingDialog(null,mContext.getResources().getString(R.string.facesdkly_loading));
        // Source 1 is the first-time open path and also updates status. Every other source
        // re-submits face data through the same faceOpen call as a portrait change and leaves
        // status untouched. Both branches share mOpenDisposable, so starting either one drops a
        // still-pending open from the other.
        if (source == 1) {
            //开通Business
            removeDisposable(mOpenDisposable);
            mOpenDisposable = FaceApi.faceOpen(FaceSDKModule.getCardId(), faceData)
                    .subscribe(new BaseApiResultConsumer<BaseResponse>(){
                        @Override
                        protected void handleResult(BaseResponse result) throws Exception {
                            super.handleResult(result);
                            getView().dismissLoadingDialog();
                            String toast = mContext.getResources().getString(R.string.facesdkly_open_success);
                            // The toast depends on the status before this call: a card already at
                            // STATUS_OPENED gets the change-success text, any other card the
                            // open-success text. Only after that is status set to STATUS_OPENED.
                            if (status == STATUS_OPENED) {
                                toast = mContext.getResources().getString(R.string.facesdkly_change_success);
                            }
                            ToastUtil.showToast(mContext, toast);
                            //更新状态
                            status = STATUS_OPENED;
                            getView().changeStatus(status);
                        }
                    }, new BaseApiErrorConsumer<Throwable>(mContext,getView()){
                        @Override
                        protected void handleError(Throwable t, boolean handled) throws Exception {
                            super.handleError(t, handled);
                            getView().dismissLoadingDialog();
                            if (!handled) {
                                ToastUtil.showToast(mContext, t.getMessage());
                            }
                        }
                    });
            addDisposable(mOpenDisposable);
        } else {
            //开通Business变更人像
            removeDisposable(mOpenDisposable);
            mOpenDisposable = FaceApi.faceOpen(FaceSDKModule.getCardId(), faceData)
                    .subscribe(new BaseApiResultConsumer<BaseResponse>(){
                        @Override
                        protected void handleResult(BaseResponse result) throws Exception {
                            super.handleResult(result);
                            getView().dismissLoadingDialog();
                            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.facesdkly_change_success));
                        }
                    }, new BaseApiErrorConsumer<Throwable>(mContext,getView()){
                        @Override
                        protected void handleError(Throwable t, boolean handled) throws Exception {
                            super.handleError(t, handled);
                            getView().dismissLoadingDialog();
                            if (!handled) {
                                ToastUtil.showToast(mContext, t.getMessage());
                            }
                        }
                    });
            addDisposable(mOpenDisposable);
        }

    }

    @Override
    void clickModule(ModuleItemV3 moduleItem) {
        if (moduleItem == null) {
            return;
        }
        // Module taps are gated by status. Unopened or cancelled cards get the open dialog and
        // frozen cards only get a toast. Any other value, including STATUS_OPENED, falls to
        // default.
        switch (status) {
            case STATUS_UN_OPEN:
            case STATUS_CLOED:
                getView().showOpenDialog();
                break;
            case STATUS_FROZEN:
                getView().toastMessage(mContext.getResources().getString(R.string.facesdkly_openneed));
                break;
            default:
                String url = moduleItem.getItemUrl();
                // A module whose URL contains "open" in any letter case is treated as the
                // portrait-change entry and shows the change dialog instead of routing. For
                // example, a URL ending in "OpenFace" is lowercased to "openface" and matches.
                boolean isOpenModuleClick = !TextUtils.isEmpty(url) && url.toLowerCase().contains("open");
                if (isOpenModuleClick) {
                    getView().showChangeDialog();
                } else {
                    RouterUtil.navigateByModuleItemV3(mContext,moduleItem);
                }
                break;
        }
    }

    @Override
    void clickBtn() {
        // Button action per status: open dialog when unopened or cancelled, close dialog when
        // opened, enable dialog when frozen. Other values do nothing.
        switch (status){
            case STATUS_UN_OPEN:
            case STATUS_CLOED:
                getView().showOpenDialog();
                break;
            case STATUS_OPENED:
                getView().showCloseDialog();
                break;
            case STATUS_FROZEN:
                getView().showEnableDialog();
                break;
            default:
                break;
        }
    }

    @Override
    void changeStatus() {
        getView().showLoadingDialog(null,mContext.getResources().getString(R.string.facesdkly_loading));
        removeDisposable(mChangeDisposable);

        // The target sent to the server toggles on the current status: STATUS_OPENED sends "2",
        // and anything else sends "1".
        String target = STATUS_OPENED == status ? "2" : "1";
        //冻结或启用
       mChangeDisposable = FaceApi.faceChangeStatus(FaceSDKModule.getCardId(), target)
                .subscribe(new BaseApiResultConsumer<BaseResponse>(){
                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.facesdkly_change_success));
                        //更新状态
                        status = (status == STATUS_OPENED ? STATUS_FROZEN : STATUS_OPENED);
                        getView().changeStatus(status);
                    }
                },new BaseApiErrorConsumer<Throwable>(mContext,getView()){
                   @Override
                   protected void handleError(Throwable t, boolean handled) throws Exception {
                       super.handleError(t, handled);
                       getView().dismissLoadingDialog();
                       if (!handled) {
                           ToastUtil.showToast(mContext, t.getMessage());
                       }
                   }
               });
        addDisposable(mChangeDisposable);
    }


    /**
     * Precondition: the presenter must have been built with an Activity context, since the context
     * is cast to Activity here. The outcome comes back through that Activity's onActivityResult
     * under REQUEST_CODE_OPEN_CHANGE.
     */
    @Override
    void change() {
        ((Activity)mContext).startActivityForResult(new Intent(mContext, FaceSDKActivity.class),REQUEST_CODE_OPEN_CHANGE);
    }

    /**
     * Delivered on the main thread by EventBus. Events for other pages are ignored by comparing
     * pageUrl with PAGE_URL, and TextUtils.equals also accepts a null pageUrl.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleGroupRefresh(ModuleGroupUpdateEvent event){
        if(TextUtils.equals(PAGE_URL,event.pageUrl)){
            getView().showModuleInfo(event.moduleGroups);
        }
    }
}
