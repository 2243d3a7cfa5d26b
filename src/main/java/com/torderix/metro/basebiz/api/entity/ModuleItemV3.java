/*
 * Read-only data holder for one configuration item. It has getters only, so its values come solely
 * from deserialization. Any field may be null when the JSON omits it, as HomeHeadView's icon check
 * allows for.
 */
package com.torderix.metro.basebiz.api.entity;

/**
 * 页面配置中的一项：名称、图标、链接等。
 */
public class ModuleItemV3 {

    private String itemCode;
    private String itemName;
    private String itemIcon;
    private String itemUrl;
    private String itemDesc;
    private String remark;

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getRemark() {
        return remark;
    }
}
