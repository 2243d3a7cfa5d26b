package com.torderix.metro.sharedata.event;

/** 用户资料有变化 */
public class UserInfoRefreshEvent {
}
