package com.torderix.metro.sharedata.event;

/** 登录成功 */
public class LoginSuccEvent {
}
