/*
 * Public-field holder for one pinned news item, with every value stored as a string.
 */
package com.torderix.business.model;

/**
 * 置顶新闻的一条。
 */
public class NewsDetail {
    public String newsAuthor;
    public String releaseTime;
    public String newsTitle;
    public String newsContent;
    public String appContentUrl;
}
