/*
 * Gift-marketing item with texts, an icon, a discount scale kept as a string and an app link.
 */
package com.torderix.business.model;

public class MarketingItemData {
  public String id;
  public String title;
  public String subTitle;
  public String icon;
  public String scale;   //商家价格折扣
  public String appGoodsUrl;
}
