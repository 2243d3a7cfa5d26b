/*
 * Public-field holder for a brand grid card and its more flag.
 */
package com.torderix.business.model;

import java.util.List;

/**
 * 品牌宫格卡片：品牌列表，isHasMore 时显示"更多"。
 */
public class BrandsItemData {
    public boolean isHasMore;
    public List<BrandDetail> list;
}
