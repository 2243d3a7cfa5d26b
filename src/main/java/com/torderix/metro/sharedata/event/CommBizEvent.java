/*
 * Generic event object carrying a key that tells events apart and a string payload.
 */
package com.torderix.metro.sharedata.event;

/**
 * 通用业务事件：key 区分事件，content 为字符串内容。
 */
public class CommBizEvent {
    public String key;
    public String content;

    public CommBizEvent(String key, String content) {
        this.key = key;
        this.content = content;
    }
}
