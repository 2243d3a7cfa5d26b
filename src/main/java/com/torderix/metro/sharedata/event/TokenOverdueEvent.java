package com.torderix.metro.sharedata.event;

/** 登录已过期 */
public class TokenOverdueEvent {
}
