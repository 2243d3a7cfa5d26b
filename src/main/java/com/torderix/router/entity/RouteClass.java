/*
 * Mutable holder for one route table entry, built by Router.init; activityClass is the class name
 * RouteInfo loads.
 */
package com.torderix.router.entity;

/**
 * 路由表中的一项：路由名、地址与目标页面的类名。
 */
public class RouteClass {
    public String name;
    public String url;
    public String activityClass;

    public RouteClass(String name, String url, String activityClass) {
        this.name = name;
        this.url = url;
        this.activityClass = activityClass;
    }
}
