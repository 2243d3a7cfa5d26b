/*
 * Plain holder for one notice; ScrollNoticeView2 displays only its title.
 */
package com.torderix.msx.uiwidget.components.notice;

/**
 * 一条滚动公告。
 */
public class NoticeModel {
    public String title;
    public String content;
}
