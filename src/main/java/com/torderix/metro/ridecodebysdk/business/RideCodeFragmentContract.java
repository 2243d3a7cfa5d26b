/*
 * MVP contract of the ride-code screen. RideCodeFragment implements the view side, rendering the
 * code, dialogs, brightness and keep-screen-on when the presenter asks. The fragment's lifecycle
 * drives the presenter side: onResume with the service id on every resume, onPause,
 * setUserVisibleHint when visibility changes, clickRefresh from refresh taps, and the two
 * has-module flags once the page's menu configuration arrives.
 */
package com.torderix.metro.ridecodebysdk.business;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * 乘车码页
 */
public interface RideCodeFragmentContract {

    interface QrCodeFragmentView extends BaseView {

        /** 按钮为 CharSequence 的提示框 */
        void showAlertDialog(String title, String message, CharSequence[] buttons, OnAlertDialogCallback callback);

        void turnOnKeepScreenOn();

        void turnOffKeepScreenOn();

        void requestSetScreenBrightnessToMax();

        void requestRecoverScreenBrightness();

        /**
         * visibility is a View visibility constant; in RideCodeFragment a null Uri changes only
         * visibility and keeps the current image.
         */
        void showLogo(int visibility, Uri logoUri);

        void setQrCodeDescText(String text);

        /**
         * In RideCodeFragment the placeholder is applied only when loading starts.
         */
        void loadingQrCode(boolean loading, int placeholderResId);

        void showNoNetDialog();

        void showQrCodeLayout(boolean show);

        void loadQrCodeSuccess(Bitmap bitmap);

        void loadQrCodeFail(int imageResId, String errMsg);

        void showReportDialog(String errorCode);

        void showNetWarning(boolean show);

        /** 引导登录、实名或开通乘车码 */
        void showGuideDialog();

        void showNFCWarningDialog();

        /** 关闭本页自己的提示框（引导、无网络、上报、NFC） */
        void dismissDialog();
    }

    abstract class QrCodeFragmentPresenter extends AbstractPresenter<QrCodeFragmentView> {

        public abstract void setHasMoneyMudule(boolean hasMudule);

        public abstract void setHasCardMudule(boolean hasMudule);

        public abstract void reset();

        public abstract void setUserVisibleHint(boolean isVisibleToUser);

        public abstract void onResume(String serviceId);

        public abstract void onPause();

        public abstract void clickRefresh();

        public abstract void initGetQrCodeStatus(String serviceId);
    }
}
