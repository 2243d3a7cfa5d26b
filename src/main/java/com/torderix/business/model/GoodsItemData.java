/*
 * Public-field model of one goods entry: texts, image, price strings, points, a scale and the
 * distance in metres.
 */
package com.torderix.business.model;

public class GoodsItemData {
  public String id;
  public String kind;
  public String title;
  public String subTitle;
  public String icon;
  public String price;
  public String accessNum;
  public String marketingGiftTitle;
  public int pointsSend;
  public String marketPrice;
  public String discount;
  public String goodsUrl;
  public String appGoodsUrl;
  public float scale;
  public long distance; //距离 米


}
