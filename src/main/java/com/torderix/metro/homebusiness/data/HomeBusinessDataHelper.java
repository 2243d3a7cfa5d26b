/*
 * A process-wide holder for the two home menu groups, "mine" and business, and for the user's
 * custom-sort editing of them. updateMenusFromService loads the server groups.
 * getMineMenusWithoutMore takes out the "More" item and snapshots both lists as JSON, and must run
 * before isMenusSortChange (which compares against that snapshot) and formatUserCustomMenuData
 * (which re-appends More). formatUserCustomMenuData needs both groups loaded non-null, or it
 * throws.
 */
package com.torderix.metro.homebusiness.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.homebusiness.model.UserCustomMenuData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页数据帮助类
 */

public class HomeBusinessDataHelper {

    /**
     * Holds whatever getItemList returned; no copy is made here.
     */
    private List<ModuleItemV3> mBusinessMenus;
    private List<ModuleItemV3> mMineMenus;
    //自定义排序功能，经常使用:点击更多 进入自定义排序时的排序前字符串集合（辅助判断排序是否更改）
    private String mBeforeChangeJsonString;
    private ModuleGroupV3 mMineGroup;
    private ModuleGroupV3 mBusinessGroup;
    /**
     * Captured while filtering and kept until another filter pass finds a More item.
     */
    private ModuleItemV3 mMoreItem;
    private static final String MORE_MENU_CODE = "MSX_HOME_MENU_MORE";

    public List<ModuleItemV3> getMineMenus() {
        return mMineMenus;
    }


    /**
     * Example: mine [A, More, B] returns [A, B] and stores More. When mMineMenus is null it
     * returns null, and Gson serialises that to "null" in the snapshot.
     */
    public List<ModuleItemV3> getMineMenusWithoutMore() {
        List<ModuleItemV3> moduleItemV3List = null;
        if (mMineMenus != null) {
            moduleItemV3List = new ArrayList<>();
            for (ModuleItemV3 bean : mMineMenus) {
                if (!TextUtils.equals(MORE_MENU_CODE, bean.getItemCode())) {
                    moduleItemV3List.add(bean);
                } else {
                    mMoreItem = bean;
                }
            }
        }
        mBeforeChangeJsonString = generateMenusString(moduleItemV3List, mBusinessMenus);
        return moduleItemV3List;
    }

    /**
     * Shallow copy, so the editor can reorder it without touching mBusinessMenus; the items
     * themselves are shared.
     */
    public List<ModuleItemV3> getBusinessMenusForSort() {
        List<ModuleItemV3> businessMenus = null;
        if (mBusinessMenus != null) {
            businessMenus = new ArrayList<>();
            for (ModuleItemV3 bean : mBusinessMenus) {
                businessMenus.add(bean);
            }
        }
        return businessMenus;
    }


    public List<ModuleItemV3> getBusinessMenus() {
        return mBusinessMenus;
    }


    public String getMineGroupName() {
        return mMineGroup != null ? mMineGroup.getGroupName() : "";
    }


    public String getBusinessGroupName() {
        return mBusinessGroup != null ? mBusinessGroup.getGroupName() : "";
    }


    /**
     * mineItems and businessItems must be non-null, since the ArrayList copy constructors reject
     * null.
     */
    public UserCustomMenuData formatUserCustomMenuData(List<ModuleItemV3> mineItems, List<ModuleItemV3> businessItems) {
        ModuleGroupV3 mineGroup = new ModuleGroupV3();
        mineGroup.setGroupId(mMineGroup.getGroupId());
        /** 在格式化时添加'更多'bean */
        List<ModuleItemV3> newMineItems = new ArrayList<>(mineItems);
        // 'More', when the server gave one, always goes last, whatever order the user chose.
        if (mMoreItem != null) {
            newMineItems.add(mMoreItem);
        }
        mineGroup.setItemList(newMineItems);
        ModuleGroupV3 businessGroup = new ModuleGroupV3();
        businessGroup.setGroupId(mBusinessGroup.getGroupId());
        businessGroup.setItemList(new ArrayList<>(businessItems));
        return new UserCustomMenuData(mineGroup, businessGroup);
    }


    /**
     * Any change of order or of item fields changes the JSON. Example: a snapshot of [A,B]+[C]
     * against an edit [B,A]+[C] gives true. The mine list passed in should exclude More, as the
     * snapshot does.
     */
    public boolean isMenusSortChange(List<ModuleItemV3> mineMenuItems, List<ModuleItemV3> businessMenuItems) {
        String changeAfterJsonString = generateMenusString(mineMenuItems, businessMenuItems);
        boolean isChange = !TextUtils.equals(mBeforeChangeJsonString, changeAfterJsonString);
        Log.e("*******", String.format("isMenusSortChange isChange = %1$s", isChange));
        return isChange;
    }

    private String generateMenusString(List<ModuleItemV3> moduleItemV3List, List<ModuleItemV3> businessMenus) {
        // The two JSON strings are joined with no separator; the comparison is order-sensitive.
        String mineStr = new Gson().toJson(moduleItemV3List);
        String businessStr = new Gson().toJson(businessMenus);
        return mineStr + businessStr;
    }

    public void updateMenusFromService(Context context, ModuleGroupV3 mine, ModuleGroupV3 business) {
        mMineGroup = mine;
        // A null group yields an empty list, but the group field stays null, so the name getters
        // return "".
        mMineMenus = mine != null ? mine.getItemList() : new ArrayList<>();
        mBusinessGroup = business;
        mBusinessMenus = business != null ? business.getItemList() : new ArrayList<>();
    }

    public void updateUserCustomMenus(Context context, List<ModuleItemV3> newMineMenus, List<ModuleItemV3> newBusinessMenus) {
        // The mine list is rebuilt with More appended last; the business list is stored by
        // reference.
        mMineMenus = new ArrayList<>();
        mMineMenus.addAll(newMineMenus);
        /** 重新设置'更多'按钮快捷入口 */
        if (mMoreItem != null) {
            mMineMenus.add(mMoreItem);
        }
        mBusinessMenus = newBusinessMenus;
    }

    private HomeBusinessDataHelper() {

    }


    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call.
     */
    private static class HomeBusinessDataHelperHolder {
        private static final HomeBusinessDataHelper sInstance = new HomeBusinessDataHelper();
    }

    public static HomeBusinessDataHelper getInstance() {
        return HomeBusinessDataHelperHolder.sInstance;
    }
}
