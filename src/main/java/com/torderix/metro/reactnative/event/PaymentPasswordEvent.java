package com.torderix.metro.reactnative.event;

/** 支付密码已设置或验证完成（由 RN 页面经 sendNativeEvent 发出） */
public class PaymentPasswordEvent {
}
