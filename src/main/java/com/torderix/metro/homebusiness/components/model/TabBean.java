/*
 * Data holder for one bottom tab, built from the bundled config or stored as JSON per city. Most
 * fields are fixed at construction; only isBig and the two local icon ids can change later.
 */
package com.torderix.metro.homebusiness.components.model;

/**
 * 底部 tab：名称、路由、选中与未选中的图标和颜色、埋点事件、是否大图标；
 * defaultIconSel/defaultIconUnsel 为本地默认图标的资源 id。
 */
public class TabBean {

    private String switchName;
    private String routerName;
    private String routerUrl;
    private String iconSel;
    private String iconUnsel;
    private String colorSel;
    private String colorUnsel;
    private String event;
    private boolean isBig;
    /**
     * These fields are transient, so Gson neither writes nor reads them. Tabs restored by DataUtil
     * hold 0 here until the ids are set again.
     */
    private transient int defaultIconSel;
    private transient int defaultIconUnsel;

    /**
     * The nine values are matched by position and most are strings, so swapping two arguments
     * still compiles.
     */
    public TabBean(String switchName, String routerName, String routerUrl, String iconSel, String iconUnsel,
                   String colorSel, String colorUnsel, String event, boolean isBig) {
        this.switchName = switchName;
        this.routerName = routerName;
        this.routerUrl = routerUrl;
        this.iconSel = iconSel;
        this.iconUnsel = iconUnsel;
        this.colorSel = colorSel;
        this.colorUnsel = colorUnsel;
        this.event = event;
        this.isBig = isBig;
    }

    public String getSwitchName() {
        return switchName;
    }

    public String getRouterName() {
        return routerName;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public String getIconSel() {
        return iconSel;
    }

    public String getIconUnsel() {
        return iconUnsel;
    }

    public String getColorSel() {
        return colorSel;
    }

    public String getColorUnsel() {
        return colorUnsel;
    }

    public String getEvent() {
        return event;
    }

    public boolean isBig() {
        return isBig;
    }

    public void setBig(boolean big) {
        isBig = big;
    }

    public int getDefaultIconSel() {
        return defaultIconSel;
    }

    public void setDefaultIconSel(int defaultIconSel) {
        this.defaultIconSel = defaultIconSel;
    }

    public int getDefaultIconUnsel() {
        return defaultIconUnsel;
    }

    public void setDefaultIconUnsel(int defaultIconUnsel) {
        this.defaultIconUnsel = defaultIconUnsel;
    }
}
