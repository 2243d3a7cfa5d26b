/*
 * Renders the ride-code screen and forwards lifecycle calls to a QrCodeFragmentPresenter created
 * for each view. The presenter drives the screen through the view methods: code image, loading
 * state, error panel, dialogs, brightness and keep-screen-on. A page-config request issued in
 * onCreateView leads to a ModuleGroupUpdateEvent, which fills up to three menu slots and tells the
 * presenter which recharge modules exist. The guide step is derived from UserManager each time it
 * is needed. Dialogs opened through showDialog replace one another via mDialog.
 */
package com.torderix.metro.ridecodebysdk.business.views.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeConstants;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.business.RideCodeFragmentContract;
import com.torderix.metro.ridecodebysdk.business.presenter.QrCodeFragmentPresenter;
import com.torderix.metro.ridecodebysdk.wight.RideCodeScrollView;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.uikit.loading.LoadingView;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 乘车码页：显示离线乘车码并按时刷新；未登录、未实名或未开通时引导用户；下方为页面配置的菜单。
 */
public class RideCodeFragment extends BaseFragment implements RideCodeFragmentContract.QrCodeFragmentView {

    /**
     * Used both as the fragment argument key and as the launch extra the activity reads, so both
     * sides must use this same key.
     */
    public static final String KEY_SERVICE_ID = "serviceid";
    /** 开通乘车码的页面 */
    private static final String URL_OPEN_RIDE_CODE = "msx://m.torderix.com/ridecode/open";
    /** 本页菜单的页面配置 id */
    private static final String PAGE_ID = "BWTRideCodePage";

    //引导：登录、实名、开通
    private static final String[] GUIDE_URLS = {RouteConsts.URL_LOGIN, RouteConsts.URL_REAL_NAME, URL_OPEN_RIDE_CODE};
    /**
     * GUIDE_URLS, GUIDE_MESSAGES and GUIDE_BUTTONS are indexed by guideStep, so all three arrays
     * must keep the same order and a length of three.
     */
    private static final int[] GUIDE_MESSAGES = {R.string.ride_guide_login, R.string.ride_guide_auth, R.string.ride_guide_open};
    private static final int[] GUIDE_BUTTONS = {R.string.ride_guide_login_btn, R.string.ride_guide_auth_btn, R.string.ride_guide_open_btn};

    View mRootLayout;
    TextView mTvTitle;
    TextView mTvTopbarRight;
    ImageView mIvTopbarBack;
    LoadingView mLoadingviewTopbarLoading;
    LinearLayout mMiddleTitleLayout;
    ImageView mIvMiddleArrow;
    SimpleDraweeView mLogoView;
    ImageView mIvRefresh;
    ImageCycleView mCycBannerView;
    ImageView mRideIvCodeError;
    TextView mRideTvError;
    Button mBtnLogin;
    LinearLayout mLlCodeError;
    ImageView mRideIvCode;
    TextView mRideTvRefresh;
    ConstraintLayout mClCodeLayout;
    ImageView mRideIvRight;
    ImageView mIvMenuLeft;
    TextView mTvMenuLeft;
    ImageView mIvMenuMiddle;
    TextView mTvMenuMiddle;
    ImageView mIvMenuRight;
    TextView mTvMenuRight;
    LinearLayout mLayoutMenuLeft;
    LinearLayout mLayoutMenuMiddle;
    LinearLayout mLayoutMenuRight;
    View mMenuLineLeft;
    View mMenuLineRight;
    ConstraintLayout mClDynamicMenu;
    RelativeLayout mRlParent;
    RideCodeScrollView mScrollView;
    View mStatusBar;

    private TextView mTvNetWarning;
    private Unbinder mUnbinder;
    private RideCodeFragmentContract.QrCodeFragmentPresenter mPresenter;
    private String mServiceId;
    /** 已把"页面可见"告诉 presenter */
    private boolean mVisibleToPresenter;
    /**
     * Holds only the dialog opened through showDialog; dismissDialog closes it and clears the
     * reference.
     */
    private Dialog mDialog;
    /**
     * Flattened items of every group in the last matching update; menu slot i opens mMenus.get(i).
     */
    private final List<ModuleItemV3> mMenus = new ArrayList<>();

    /**
     * The service id travels in the arguments so it survives fragment recreation; it may be null.
     */
    public static RideCodeFragment newInstance(String serviceId) {
        Bundle args = new Bundle();
        args.putString(KEY_SERVICE_ID, serviceId);
        RideCodeFragment fragment = new RideCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ride_fragment_ride_code, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mTvNetWarning = view.findViewById(R.id.ride_tv_net_warning);
        mServiceId = getArguments() == null ? null : getArguments().getString(KEY_SERVICE_ID);
        String cardName = RideCodeManager.getCardName();
        // A null or empty card name falls back to the default ride title.
        mTvTitle.setText(TextUtils.isEmpty(cardName) ? getString(R.string.ride_title) : cardName);
        mIvTopbarBack.setOnClickListener(v -> requireActivity().finish());

        // A new presenter is made for each view and detached in onDestroyView.
        mPresenter = new QrCodeFragmentPresenter(requireContext());
        mPresenter.attachView(this);
        // Registration comes before the module request so that any update posted after it is
        // delivered; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        CommBizManager.getInstance().getModuleInfoByPageIdV3(requireContext(), PAGE_ID, true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, whether or not the page is visible.
        mPresenter.onResume(mServiceId);
        // Covers a visibility hint that arrived before the presenter existed or before resume,
        // when setUserVisibleHint could not forward it.
        if (!mVisibleToPresenter && getUserVisibleHint()) {
            mVisibleToPresenter = true;
            mPresenter.setUserVisibleHint(true);
        }
    }

    /** 放在可切换的页面容器中时，随切换告诉 presenter 是否可见 */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards only real changes, and only once resumed with a presenter; earlier hints are
        // picked up by onResume. mVisibleToPresenter is not cleared in onPause, so after a pause
        // and resume the presenter gets onResume but no second visible call.
        if (mPresenter != null && isResumed() && mVisibleToPresenter != isVisibleToUser) {
            mVisibleToPresenter = isVisibleToUser;
            mPresenter.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistered first so that a late menu update cannot touch views after they are unbound.
        EventBus.getDefault().unregister(this);
        // Closes the tracked dialog and the loading dialog so that neither outlives the view.
        dismissDialog();
        dismissLoadingDialog();
        mPresenter.detachView();
        mUnbinder.unbind();
        super.onDestroyView();
    }

    void onClick(View v) {
        int id = v.getId();
        // The refresh icon, the refresh text and the code image itself all trigger a refresh.
        if (id == R.id.iv_ride_refresh || id == R.id.ride_tv_refresh || id == R.id.ride_iv_code) {
            mPresenter.clickRefresh();
        } else if (id == R.id.btn_login) {
            // The error-panel button opens the guide page for the current step.
            openGuide();
        } else if (id == R.id.ride_iv_right) {
            Router.getInstance().buildWithUrl(RideCodeConstants.URL_MY_TRIP)
                    .withString("title", getString(R.string.ride_router_trip)).navigation(getActivity());
        } else if (id == R.id.ride_menu_left_layout) {
            // Menu slots map to indices 0 to 2 of mMenus.
            openMenu(0);
        } else if (id == R.id.ride_menu_middle_layout) {
            openMenu(1);
        } else if (id == R.id.ride_menu_right_layout) {
            openMenu(2);
        }
    }

    /** 页面配置的前三项作为菜单；有余额或次卡充值项时告诉 presenter，风控提示可引导充值 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleGroupUpdate(ModuleGroupUpdateEvent event) {
        if (!PAGE_ID.equals(event.pageUrl)) {
            return;
        }
        // The list is rebuilt on each update; a null group list or item list adds nothing, which
        // can leave an empty menu.
        mMenus.clear();
        for (ModuleGroupV3 group : event.moduleGroups == null ? Collections.<ModuleGroupV3>emptyList() : event.moduleGroups) {
            if (group.getItemList() != null) {
                mMenus.addAll(group.getItemList());
            }
        }
        boolean hasMoney = false;
        boolean hasCard = false;
        // The flags scan every item, not only the three shown, so a recharge module in fourth
        // place still sets them.
        for (ModuleItemV3 item : mMenus) {
            hasMoney |= RideCodeConstants.MODULE_CODE_MONEY.equals(item.getItemCode());
            hasCard |= RideCodeConstants.MODULE_CODE_METER.equals(item.getItemCode());
        }
        mPresenter.setHasMoneyMudule(hasMoney);
        mPresenter.setHasCardMudule(hasCard);
        View[] layouts = {mLayoutMenuLeft, mLayoutMenuMiddle, mLayoutMenuRight};
        TextView[] texts = {mTvMenuLeft, mTvMenuMiddle, mTvMenuRight};
        // Example with two items: the left and middle slots are visible with their names, and the
        // right slot is gone with empty text. The left divider shows (size > 1) and the right one
        // does not (size > 2). With no items the whole menu block is hidden.
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setVisibility(i < mMenus.size() ? View.VISIBLE : View.GONE);
            texts[i].setText(i < mMenus.size() ? mMenus.get(i).getItemName() : "");
        }
        mMenuLineLeft.setVisibility(mMenus.size() > 1 ? View.VISIBLE : View.GONE);
        mMenuLineRight.setVisibility(mMenus.size() > 2 ? View.VISIBLE : View.GONE);
        mClDynamicMenu.setVisibility(mMenus.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void openMenu(int index) {
        // A tap on a slot beyond the current list does nothing.
        if (index < mMenus.size()) {
            RouterUtil.navigateByModuleItemV3(getActivity(), mMenus.get(index));
        }
    }

    /** 0 未登录，1 未实名，2 未开通 */
    private int guideStep() {
        // Read fresh on each call, so the step follows login or auth changes without reloading the
        // page.
        UserManager userManager = UserManager.getInstance(requireContext());
        if (!userManager.isLogin()) {
            return 0;
        }
        // A logged-in, authenticated user always gets 2; whether the code is already opened is not
        // checked here.
        return userManager.getUserInfo().isRealNameAuth() ? 2 : 1;
    }

    private void openGuide() {
        Router.getInstance().buildWithUrl(GUIDE_URLS[guideStep()]).navigation(getActivity());
    }

    private void showDialog(String message, CharSequence[] buttons, DialogInterface.OnClickListener listener) {
        // Any earlier tracked dialog is closed first, so mDialog refers to the newest one.
        dismissDialog();
        mDialog = new BwtAlertDialog.Builder(requireActivity()).setTitle(getString(R.string.ride_dialog_tips))
                .setMessage(message).setButtons(buttons, listener).create();
        mDialog.show();
    }

    @Override
    public void showAlertDialog(String title, String message, CharSequence[] buttons, OnAlertDialogCallback callback) {
        // A null buttons array is passed on as null; otherwise each button is replaced by its
        // String form.
        String[] texts = null;
        if (buttons != null) {
            texts = new String[buttons.length];
            for (int i = 0; i < buttons.length; i++) {
                texts[i] = String.valueOf(buttons[i]);
            }
        }
        showAlertDialog(title, message, texts, callback);
    }

    private void setBrightness(float brightness) {
        // Does nothing once the fragment is detached from its activity.
        Window window = getActivity() == null ? null : getActivity().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = brightness;
            window.setAttributes(params);
        }
    }

    @Override
    public void turnOnKeepScreenOn() {
        // The flag is set on the host window and stays until turnOffKeepScreenOn clears it or the
        // activity ends.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void turnOffKeepScreenOn() {
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void requestSetScreenBrightnessToMax() {
        // Full brightness for this window only; the system setting is untouched.
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    @Override
    public void requestRecoverScreenBrightness() {
        // BRIGHTNESS_OVERRIDE_NONE removes the override, so the user's preferred brightness
        // applies again.
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    @Override
    public void showLogo(int visibility, Uri logoUri) {
        mLogoView.setVisibility(visibility);
        // With a null Uri only visibility changes, and the previous image stays.
        if (logoUri != null) {
            mLogoView.setImageURI(logoUri);
        }
    }

    @Override
    public void setQrCodeDescText(String text) {
        mRideTvRefresh.setText(text);
    }

    @Override
    public void loadingQrCode(boolean loading, int placeholderResId) {
        mLoadingviewTopbarLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Ending the loading state leaves the image as it is for loadQrCodeSuccess or
        // loadQrCodeFail to replace.
        if (loading) {
            mRideIvCode.setImageResource(placeholderResId);
        }
    }

    @Override
    public void showNoNetDialog() {
        // A single acknowledge button with no listener.
        showDialog(getString(R.string.ride_request_fail_no_net), new CharSequence[]{getString(R.string.ride_dialog_konw)}, null);
    }

    @Override
    public void showQrCodeLayout(boolean show) {
        // The code layout and the error panel are never visible together.
        mClCodeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mLlCodeError.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void loadQrCodeSuccess(Bitmap bitmap) {
        // Switches back from the error panel before drawing the new bitmap.
        showQrCodeLayout(true);
        mRideIvCode.setImageBitmap(bitmap);
    }

    @Override
    public void loadQrCodeFail(int imageResId, String errMsg) {
        showQrCodeLayout(false);
        mRideIvCodeError.setImageResource(imageResId);
        // A null or empty message falls back to the generic load-failure text.
        mRideTvError.setText(TextUtils.isEmpty(errMsg) ? getString(R.string.ride_load_fail) : errMsg);
        // The guide button is hidden because a failure is not a login, auth or open step.
        mBtnLogin.setVisibility(View.GONE);
    }

    @Override
    public void showReportDialog(final String errorCode) {
        showDialog(getString(R.string.ride_report_msg, errorCode),
                new CharSequence[]{getString(R.string.bwt_cancel), getString(R.string.ride_report)}, (dialog, which) -> {
                    // Button 1 is report and 0 is cancel. Reporting records a trace event with the
                    // error code and user id, then shows a toast.
                    if (which == 1) {
                        Map<String, String> params = new HashMap<>();
                        params.put("errorCode", errorCode);
                        params.put("userId", UserManager.getInstance(requireContext()).getUserInfo().getUserId());
                        TraceManager.getInstance().onEvent("ride_sdk_err_report", params);
                        toastMessage(getString(R.string.ride_report_done));
                    }
                });
    }

    @Override
    public void showNetWarning(boolean show) {
        mTvNetWarning.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showGuideDialog() {
        // The step is fixed once, so the panel text, the dialog text and the route taken on
        // confirm agree even if login state changes while the dialog is open.
        final int step = guideStep();
        // Also fills the error panel's image, text and button for the same step.
        mRideIvCodeError.setImageResource(R.mipmap.ride_bg_qrcode_loading);
        mRideTvError.setText(GUIDE_MESSAGES[step]);
        mBtnLogin.setText(GUIDE_BUTTONS[step]);
        mBtnLogin.setVisibility(View.VISIBLE);
        showDialog(getString(GUIDE_MESSAGES[step]),
                new CharSequence[]{getString(R.string.bwt_cancel), getString(GUIDE_BUTTONS[step])}, (dialog, which) -> {
                    if (which == 1) {
                        // Confirming goes to the same URL that openGuide would use for this step.
                        Router.getInstance().buildWithUrl(GUIDE_URLS[step]).navigation(getActivity());
                    }
                });
    }

    @Override
    public void showNFCWarningDialog() {
        showDialog(getString(R.string.ride_nfc_warning), new CharSequence[]{getString(R.string.ride_dialog_konw)}, null);
    }

    @Override
    public void dismissDialog() {
        // Clears the reference even if the dialog was already closed, so a repeated call, or a
        // call with no dialog, does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
