/*
 * Data holder for one configuration group, filled by matching JSON field names. itemList can be
 * null when the JSON omits it, so readers such as HomeHeadView check it first. Only groupId and
 * itemList have setters, so those two can be changed after parsing.
 */
package com.torderix.metro.basebiz.api.entity;

import java.util.List;

/**
 * 页面配置中的一组：组名、类型与各项。
 */
public class ModuleGroupV3 {

    private String groupId;
    private String groupName;
    private int itemType;
    private List<ModuleItemV3> itemList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getItemType() {
        return itemType;
    }

    public List<ModuleItemV3> getItemList() {
        return itemList;
    }

    public void setItemList(List<ModuleItemV3> itemList) {
        this.itemList = itemList;
    }
}
