/*
 * Holds one category tab. The name and icon URL are fixed at construction, and the tracking event
 * string can be set later and starts as null.
 */
package com.torderix.business.widget.Indicator.model;

/**
 * 分类 tab：名称、图标与埋点事件。
 */
public class TabItemModel {

    private final String name;
    private final String iconUrl;
    private String event;

    public TabItemModel(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
