/*
 * Holds the agreement checkbox state and decides what the next button does. If the box is
 * unchecked it shows a toast; if checked, users with an open ride code go on to the face SDK and
 * all others get the open-ride dialog.
 */
package com.torderix.metro.lyfacesdk.business.webview;

import android.content.Context;

import com.torderix.metro.lyfacesdk.R;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.ToastUtil;

public class FaceWebPresenter extends FaceWebContract.Presenter {
    private Context mContext;

    /**
     * Starts false, so the next button is blocked until checkXY(true) arrives.
     */
    private boolean mXYChecked;

    private static final String PAGE_URL = "FaceWebPresenter";

    public FaceWebPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();

        mContext = null;
    }

    @Override
    void checkXY(boolean isChecked) {
        mXYChecked = isChecked;
    }

    @Override
    void clickBtn() {
        if (!mXYChecked) {
            ToastUtil.showToast(mContext, R.string.facesdkly_open_need_check);
            return;
        }
        if(UserManager.getInstance(mContext).getUserInfo().isRideCodeOpen()){
            getView().toFaceSDk();
        }else {
            getView().showOpenRideDialog();
        }
    }

}
