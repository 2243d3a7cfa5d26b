/*
 * Holds only a group's item list, typed as the older menu items.
 */
package com.torderix.metro.basebiz.api.entity.bas;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 旧版（bas）配置组，读自与 ModuleGroupV3 相同的数据。
 */
public class ModuleGroupInfo {

    /**
     * The JSON key itemList feeds this field, the same key ModuleGroupV3 reads for its list.
     */
    @SerializedName("itemList")
    private List<ModuleMenuItem> menuItems;

    public List<ModuleMenuItem> getMenuItems() {
        return menuItems;
    }
}
