package com.torderix.msx.uiwidget.components.notice;

public interface NoticeClickListener {

    /** 点击了第 position 条 */
    void onClick(int position);

    /** 第 position 条滚动到了眼前 */
    void onShowCurrent(int position);
}
