package com.torderix.metro.homebusiness.event;

/** 用户保存了新的菜单排序 */
public class HomeBusinessMenusChangedEvent {
}
