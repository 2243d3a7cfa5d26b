package com.torderix.metro.homebusiness.event;

/** 账户信息已刷新 */
public class HomeBusinessAccountChangedEvent {
}
