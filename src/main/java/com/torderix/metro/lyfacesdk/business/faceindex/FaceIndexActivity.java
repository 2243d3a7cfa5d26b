/*
 * Drives the face recognition settings screen: a list of module entries plus one action button
 * whose label follows the status code the presenter reports. Every user choice is handed to
 * FaceIndexPresenter, which answers through the FaceIndexContract.View methods. Opening runs as a
 * chain of screens: a confirm dialog starts FaceWebActivity, a success there starts
 * FaceSDKActivity, and that screen's FaceInfoEvent leaves the captured image in faceImageBase64
 * before its result arrives here and the image goes to the presenter.
 */
package com.torderix.metro.lyfacesdk.business.faceindex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.lyfacesdk.R;
import com.torderix.metro.lyfacesdk.R2;
import com.torderix.metro.lyfacesdk.business.FaceSDKActivity;
import com.torderix.metro.lyfacesdk.business.webview.FaceWebActivity;
import com.torderix.metro.lyfacesdk.event.FaceInfoEvent;
import com.torderix.metro.uikit.BwtTopBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FaceIndexActivity extends BaseActivity implements FaceIndexContract.View {

    @BindView(R2.id.topbar_header)
    BwtTopBarView topbarHeader;
    @BindView(R2.id.iv_banner)
    ImageView ivBanner;
    @BindView(R2.id.faceindex_recyclerview)
    RecyclerView faceindexRecyclerview;
    @BindView(R2.id.tv_hint)
    TextView tvHint;
    @BindView(R2.id.facesdkly_btn_next)
    Button facesdklyBtnNext;
    FaceIndexPresenter mPresenter;
    FaceIndexAdapter faceIndexAdapter;
    /**
     * Starts as the empty list given to the adapter; later rows arrive through setNewData, which
     * replaces the adapter's data, rather than through this list.
     */
    List<ModuleItemV3> moduleInfos;
    /**
     * Written only by onFaceInfoEventReceived and read in onActivityResult; it stays null if no
     * event has arrived.
     */
    String faceImageBase64;

    /**
     * initUI runs first so the adapter and button exist when the presenter reports back. The view
     * is attached before getPageModuleInfo and checkStatus are called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FaceIndexPresenter(this);
        mPresenter.attachView(this);
        initUI();
        mPresenter.getPageModuleInfo();
        mPresenter.checkStatus();
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.facesdkly_activity_faceindex;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.facesdkly_facesdk_setting);
    }

    /**
     * Only the first group is shown. A null or empty list, or a null first group, leaves the
     * current rows untouched.
     */
    @Override
    public void showModuleInfo(List<ModuleGroupV3> groups) {
        if (null == groups || groups.isEmpty() || null == groups.get(0)) return;
        faceIndexAdapter.setNewData(groups.get(0).getItemList());
    }

    /**
     * Not opened, closed and frozen all show the open label, and opened shows the close label.
     * Every listed status enables the button, and any other code changes nothing.
     */
    @Override
    public void changeStatus(int status) {
        switch (status) {
            case FaceIndexPresenter.STATUS_UN_OPEN:
            case FaceIndexPresenter.STATUS_CLOED:
                facesdklyBtnNext.setEnabled(true);
                facesdklyBtnNext.setText(R.string.facesdkly_faceindex_open);
                break;
            case FaceIndexPresenter.STATUS_OPENED:
                facesdklyBtnNext.setEnabled(true);
                facesdklyBtnNext.setText(R.string.facesdkly_faceindex_close);
                break;
            case FaceIndexPresenter.STATUS_FROZEN:
                facesdklyBtnNext.setEnabled(true);
                facesdklyBtnNext.setText(R.string.facesdkly_faceindex_open);
                break;
        }
    }

    /**
     * The back button closes the page and the right button does nothing. Tapping a row passes that
     * row's item to the presenter.
     */
    private void initUI() {
        faceindexRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        moduleInfos = new ArrayList<>();
        topbarHeader.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
        faceIndexAdapter = new FaceIndexAdapter(moduleInfos);
        faceindexRecyclerview.setAdapter(faceIndexAdapter);
        faceIndexAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.clickModule((ModuleItemV3) adapter.getData().get(position));
            }
        });
    }

    @OnClick(R2.id.facesdkly_btn_next)
    public void onViewClicked() {
        mPresenter.clickBtn();
    }

    /**
     * The open-or-change and SDK codes both need RESULT_OK and a non-null intent, then pass
     * faceImageBase64 to openOrChange with source 1. A successful return from the web step
     * launches FaceSDKActivity under the SDK code, so the second step's result also comes back
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FaceIndexPresenter.REQUEST_CODE_OPEN_CHANGE:
                if (resultCode == RESULT_OK && data != null) {
                    Logger.debugLog("face image:" + faceImageBase64);
                    if (mPresenter != null) {
                        mPresenter.openOrChange(1, faceImageBase64);
                    }
                }
                break;
            case FaceIndexPresenter.REQUEST_CODE_OPEN_SDK:
                if (resultCode == RESULT_OK && data != null) {
                    Logger.debugLog("face image:" + faceImageBase64);
                    if (mPresenter != null) {
                        mPresenter.openOrChange(1, faceImageBase64);
                    }
                }
                break;
            case FaceIndexPresenter.REQUEST_CODE_OPEN_WEB:
                if (resultCode == RESULT_OK) {
                    Intent changeintent = new Intent(this, FaceSDKActivity.class);
                    startActivityForResult(changeintent, FaceIndexPresenter.REQUEST_CODE_OPEN_SDK);
                }
                break;
        }
    }

    /**
     * Position 1 is the second entry of the shared button array. Only that choice asks the
     * presenter to change the status; any other position does nothing here.
     */
    @Override
    public void showCloseDialog() {
        showAlertDialog(getString(R.string.bwt_hint), getString(R.string.facesdkly_hint_close),
                getResources().getStringArray(R.array.facesdkly_hint_btns), new OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int position) {
                        if (position == 1) {
                            mPresenter.changeStatus();
                        }
                    }
                });
    }

    /**
     * Unlike the other dialogs, confirming here starts FaceWebActivity for a result instead of
     * calling the presenter, which begins the web-then-SDK opening chain.
     */
    @Override
    public void showOpenDialog() {
        showAlertDialog(getString(R.string.bwt_hint), getString(R.string.facesdkly_hint_open),
                getResources().getStringArray(R.array.facesdkly_hint_btns), new OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int position) {
                        if (position == 1) {
                            Intent intent = new Intent(FaceIndexActivity.this, FaceWebActivity.class);
                            startActivityForResult(intent, FaceIndexPresenter.REQUEST_CODE_OPEN_WEB);
                        }
                    }
                });
    }

    /**
     * Shows the same message as the open dialog, but confirming changes the status through the
     * presenter instead of starting the capture screens.
     */
    @Override
    public void showEnableDialog() {
        showAlertDialog(getString(R.string.bwt_hint), getString(R.string.facesdkly_hint_open),
                getResources().getStringArray(R.array.facesdkly_hint_btns), new OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int position) {
                        if (position == 1) {
                            mPresenter.changeStatus();
                        }
                    }
                });
    }

    @Override
    public void showChangeDialog() {
        showAlertDialog(getString(R.string.bwt_hint), getString(R.string.facesdkly_hint_change),
                getResources().getStringArray(R.array.facesdkly_hint_btns), new OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int position) {
                        if (position == 1) {
                            mPresenter.change();
                        }
                    }
                });
    }


    /**
     * Delivered on the posting thread, so when FaceSDKActivity posts before finishing, the image
     * is stored before onActivityResult reads it. A null event is ignored.
     */
    @Subscribe
    public void onFaceInfoEventReceived(FaceInfoEvent faceInfoEvent) {
        if (faceInfoEvent != null) {
            faceImageBase64 = faceInfoEvent.content;
        }
    }

    /**
     * Stops EventBus delivery to this activity and detaches the presenter from it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
