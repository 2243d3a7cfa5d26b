/*
 * Event object carrying one flag: whether the home container should expand.
 */
package com.torderix.business.event;

/**
 * 请首页容器展开（回到顶部时重置分类 tab 的显示）。
 */
public class HomeBusinessContainerExpandEvent {
    public boolean expand;

    public HomeBusinessContainerExpandEvent(boolean expand) {
        this.expand = expand;
    }
}
