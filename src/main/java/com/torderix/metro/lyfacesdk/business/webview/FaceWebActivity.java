/*
 * Shows a web page whose address comes from FaceSDKModule.getUrlWeb(), with an agreement checkbox
 * and a next button below it. The checkbox state and button taps go to a FaceWebPresenter, which
 * the activity creates and attaches in onCreate and detaches in onDestroy. The presenter answers
 * through the view methods: toFaceSDk closes the screen with RESULT_OK, and showOpenRideDialog
 * shows a warning with an option to navigate to another page.
 */
package com.torderix.metro.lyfacesdk.business.webview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.lyfacesdk.FaceSDKModule;
import com.torderix.metro.lyfacesdk.R;
import com.torderix.metro.lyfacesdk.R2;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.Router;

public class FaceWebActivity extends BaseActivity implements FaceWebContract.View {
    @BindView(R2.id.topbar_header)
    BwtTopBarView topbarHeader;
    @BindView(R2.id.wv_main)
    WebView wvMain;
    @BindView(R2.id.v_line)
    View vLine;
    @BindView(R2.id.cbAgreement)
    CheckBox cbAgreement;
    @BindView(R2.id.tv_facesdk_agreenment)
    TextView tvFacesdkAgreenment;
    @BindView(R2.id.btn_next)
    Button btnNext;
    @BindView(R2.id.cl_bottom)
    ConstraintLayout clBottom;
    FaceWebPresenter mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.facesdkly_activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before initUI, because the checkbox listener
        // registered there calls into it.
        mPresenter = new FaceWebPresenter(this);
        mPresenter.attachView(this);
        initUI();
    }

    private void initUI() {
        topbarHeader.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        tvFacesdkAgreenment.setOnClickListener(v -> Router.getInstance().buildWithName("BWTH5FRXY").navigation());
        // Each check change is stored in the presenter, and clickBtn later reads it to decide
        // whether to proceed.
        cbAgreement.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            mPresenter.checkXY(isChecked);
        });
        // With no configured URL the page only shows a toast, and the web view is never loaded.
        if (TextUtils.isEmpty(FaceSDKModule.getUrlWeb())) {
            ToastUtil.showToast(FaceWebActivity.this, "config未配置facesdk:webUrl");
        } else {
            showWebview(FaceSDKModule.getUrlWeb());
        }
    }

    @Override
    public void showWebview(String url) {
        wvMain.loadUrl(url);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.facesdkly_index_title);
    }

    @OnClick(R2.id.btn_next)
    public void onViewClicked(View view) {
        // Bound through ButterKnife on btn_next; the id check keeps any other view passed in from
        // reaching the presenter.
        if(view.getId() == R.id.btn_next){
            mPresenter.clickBtn();
        }
    }

    @Override
    public void showOpenRideDialog() {
        showAlertDialog(getString(R.string.facesdkly_warn_title),getString(R.string.facesdkly_warn_content),getResources().getStringArray(R.array.facesdkly_warn_btns),new BaseView.OnAlertDialogCallback() {
            @Override
            public void onClick(Context context, int index) {
                // Only the dialog button at index 1 navigates; other indices do nothing here.
                if(index ==1){
                    Router.getInstance().buildWithName("BWTMetroIndexPage").navigation();
                }
            }
        });
    }

    @Override
    public void toFaceSDk() {
        // Reached only after the agreement was checked and the user's ride code is open, so
        // RESULT_OK signals to the starting Activity that both conditions held.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also makes the presenter drop its context reference.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
