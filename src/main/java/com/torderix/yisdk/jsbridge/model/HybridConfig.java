/*
 * Serializable settings passed to HybridFragment through its arguments bundle. Only url,
 * orientation and needCache have getters and are read when the page opens; title and the three
 * display flags have setters only.
 */
package com.torderix.yisdk.jsbridge.model;

import java.io.Serializable;

/**
 * 混合页的设置，随 HybridFragment 的参数传入。页面按 url、orientation 与 needCache 打开；
 * 标题栏、导航栏与加载视图的设置随页面保存。
 */
public class HybridConfig implements Serializable {

    private String url;
    private String title;
    /**
     * Passed straight to setRequestedOrientation, so it takes ActivityInfo screen-orientation
     * constants; the default 0 means landscape.
     */
    private int orientation;
    private boolean needCache;
    private boolean showTitleBar;
    private boolean hideNavigationBar;
    private boolean showLoadingView;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setHideNavigationBar(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
    }

    public void setShowLoadingView(boolean showLoadingView) {
        this.showLoadingView = showLoadingView;
    }
}
