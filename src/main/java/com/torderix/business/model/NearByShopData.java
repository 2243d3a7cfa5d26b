/*
 * Public-field holder for a nearby shop card and its nested discount entries.
 */
package com.torderix.business.model;

import java.util.List;

/**
 * 附近门店卡片：门头照、名称、商圈、距离（米）、优惠说明与优惠条目。
 */
public class NearByShopData {
    public String appShopUrl;
    public String facadeOfShopPicUrl;
    public String merchantName;
    public String businessDistrict;
    /**
     * Boxed Long, so a distance can be null; check it before unboxing.
     */
    public Long distance;
    public String discountMsg;
    public List<DiscountItem> items;

    /** 一条优惠 */
    public static class DiscountItem {
        public String title;
    }
}
