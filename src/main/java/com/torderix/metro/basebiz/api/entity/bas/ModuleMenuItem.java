/*
 * Read-only holder for one tab item in the older shape. It adds selected and unselected image and
 * color fields to the item keys both shapes share.
 */
package com.torderix.metro.basebiz.api.entity.bas;

import com.google.gson.annotations.SerializedName;

/**
 * 旧版（bas）配置项，读自与 ModuleItemV3 相同的数据：底部 tab 的名称、路由、图标与颜色。
 */
public class ModuleMenuItem {

    private String itemName;
    /**
     * Mapped from itemUrl so both item classes parse the same key.
     */
    @SerializedName("itemUrl")
    private String routeUrl;
    private String selectImg;
    private String unselectImg;
    private String selectColor;
    private String unselectColor;
    /**
     * Mapped from the itemCode key.
     */
    @SerializedName("itemCode")
    private String functionCode;
    /**
     * Kept as a string, not a boolean, so callers must interpret its text themselves.
     */
    private String isBig;

    public String getItemName() {
        return itemName;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public String getSelectImg() {
        return selectImg;
    }

    public String getUnselectImg() {
        return unselectImg;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public String getUnselectColor() {
        return unselectColor;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public String getIsBig() {
        return isBig;
    }
}
