/*
 * MVP contract for the menu edit page. The presenter loads both menu lists into the view and
 * receives them in their edited order when the user goes back or saves. The presenter can close
 * the view through closeCurPage.
 */
package com.torderix.metro.homebusiness.contract;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;

import java.util.List;

public interface HomeMenuEditContract {

    interface View extends BaseView {
        void updateMenuData(List<ModuleItemV3> mineMenus, List<ModuleItemV3> businessMenus);

        void closeCurPage();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void initMenusData();

        public abstract void onBackClick(List<ModuleItemV3> myMenus, List<ModuleItemV3> businessMenus);

        public abstract void onSaveClick(List<ModuleItemV3> myMenus, List<ModuleItemV3> businessMenus);
    }
}
