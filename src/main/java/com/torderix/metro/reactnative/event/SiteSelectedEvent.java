/*
 * Immutable event holding one content string, fixed in the constructor and read back through
 * getContent.
 */
package com.torderix.metro.reactnative.event;

/** 选定了站点，content 为站点内容，转给 RN 页面 */
public class SiteSelectedEvent {

    private final String content;

    public SiteSelectedEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
