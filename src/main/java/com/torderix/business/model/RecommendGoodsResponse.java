/*
 * One page of goods groups; hasMoreGoods tells whether another page exists.
 */
package com.torderix.business.model;

import java.util.List;

/**
 * 一页商品（推荐流与分类商品共用）。
 */
public class RecommendGoodsResponse {
    public List<GoodsModelGroupData> dataList;
    public boolean hasMoreGoods;
}
