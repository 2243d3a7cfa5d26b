package com.torderix.metro.base;

/**
 * 应用级状态：IS_ACTIVE 为应用是否在前台，由 ApplicationHelper 跟随页面生命周期更新。
 */
public class BaseModule {
    public static boolean IS_ACTIVE = false;
}
