/*
 * Public-field holder for a single-brand card, including its goods list and store id.
 */
package com.torderix.business.model;

import java.util.List;

/**
 * 独立品牌卡片：背景、头像、名称、最近门店距离（米）、商品与门店地址。
 */
public class BrandItemData {
    public int storeId;
    public String backgroundImg;
    public String icon;
    public String name;
    public long distance;
    public List<GoodsItemData> goodsList;
    public String appStoreUrl;
}
