/*
 * One feed entry that can carry any of several component payloads. The inherited recommendType
 * tells which kind it is, and the override returns that field unchanged.
 */
package com.torderix.business.model;

public class GoodsModelGroupData extends BaseGoodsItemData{

    /**
     * 广告数据
     */
    //组件：广告轮播条
    public AdBannerItemModel adBanner;
    //组件：广告图标菜单
    public AdMenuItemData menu;

    //组件：商品列表
    public GoodsItemData goods;

    //组件：置顶职能新闻
    public NewsItemData news;

    //推文：自媒体文章
    public CulturalItemData cultural;

    //品牌：独立品牌
    public BrandItemData brand;

    //营销：送礼品牌
    public MarketingItemData marketing;



    public BrandsItemData brands;

    public TweetData tweet;

    public NearByShopData nearbyShop;

    @Override
    public int typeInRecommendGoods() {
        return recommendType;
    }
}
