/*
 * Read-only holder for a self-media article. Each private field has a getter and none has a setter
 * or constructor argument, so this class's own methods never fill it.
 */
package com.torderix.business.model;

/**
 * 自媒体文章。
 */
public class TweetItemData {
    private String lifeAccountTitle;
    private String lifeAccountBrief;
    private String url;
    private String brief;
    private String title;
    private String publishTime;

    public String getLifeAccountTitle() {
        return lifeAccountTitle;
    }

    public String getLifeAccountBrief() {
        return lifeAccountBrief;
    }

    public String getUrl() {
        return url;
    }

    public String getBrief() {
        return brief;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
