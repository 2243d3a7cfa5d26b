/*
 * Plain public-field holder for one ad icon menu entry.
 */
package com.torderix.business.model;

/**
 * 广告图标菜单：图片、埋点事件码、路由地址。
 */
public class AdMenuItemData {
    public String itemIcon;
    public String functionCode;
    public String routeUrl;
}
