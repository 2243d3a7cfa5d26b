/*
 * Request body for the menu upload. Gson writes the two final fields under the keys mineGroup and
 * businessGroup, and the class has no getters.
 */
package com.torderix.metro.homebusiness.model;

import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;

/**
 * 上传的菜单排序："我的"组与全部业务组，各带组 id 与排好序的菜单。
 */
public class UserCustomMenuData {
    private final ModuleGroupV3 mineGroup;
    private final ModuleGroupV3 businessGroup;

    public UserCustomMenuData(ModuleGroupV3 mineGroup, ModuleGroupV3 businessGroup) {
        this.mineGroup = mineGroup;
        this.businessGroup = businessGroup;
    }
}
