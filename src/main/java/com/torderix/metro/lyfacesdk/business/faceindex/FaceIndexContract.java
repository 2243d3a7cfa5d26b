/*
 * Pairs the face settings screen with its presenter. The View side receives module groups, status
 * codes and requests for four confirmation dialogs. The Presenter side handles page loading, row
 * and button taps, status checks and the open-or-change call with its source code and image.
 */
package com.torderix.metro.lyfacesdk.business.faceindex;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;

import java.util.List;

public interface FaceIndexContract {
    interface View extends BaseView {
        void showModuleInfo(List<ModuleGroupV3> groups);

        void changeStatus(int status);

        void showCloseDialog();

        void showOpenDialog();

        void showEnableDialog();

        void showChangeDialog();
    }

    abstract class Presenter extends AbstractPresenter<View> {

        abstract void getPageModuleInfo();

        abstract void clickModule(ModuleItemV3 moduleInfo);

        abstract void checkStatus();

        abstract void clickBtn();

        abstract void changeStatus();

        abstract void change();

        abstract void openOrChange(int source, String img);
    }
}
