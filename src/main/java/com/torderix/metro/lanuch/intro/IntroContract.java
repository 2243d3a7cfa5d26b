/*
 * MVP contract for the intro screen. The view adds nothing to BaseView, and a presenter must
 * implement toNextPage.
 */
package com.torderix.metro.lanuch.intro;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface IntroContract {

    interface View extends BaseView {
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void toNextPage();
    }
}
