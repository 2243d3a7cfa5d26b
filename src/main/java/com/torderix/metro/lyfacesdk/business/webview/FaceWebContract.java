/*
 * Pairs the web page's view operations with an abstract presenter whose checkXY and clickBtn are
 * package-private, so they can only be implemented inside this package.
 */
package com.torderix.metro.lyfacesdk.business.webview;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface FaceWebContract {
    interface View extends BaseView {
        void showWebview(String url);

        void showOpenRideDialog();

        void toFaceSDk();
    }

    abstract class Presenter extends AbstractPresenter<View> {

        abstract void checkXY(boolean isChecked);

        abstract void clickBtn();
    }
}
