/*
 * Mutable event holding a received push message's numeric type, its title and its body text.
 */
package com.torderix.metro.sharedata.event;

/**
 * 收到的推送消息。
 */
public class PushEvent {
    public int type;
    public String title;
    public String content;

    public PushEvent(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }
}
