/*
 * Serializable brand record, so it can be passed whole between components.
 */
package com.torderix.business.model;

import java.io.Serializable;

/**
 * 一个品牌：logo、名称与品牌详情地址。
 */
public class BrandDetail implements Serializable {
    public String logo;
    public String name;
    public String appGoodsUrl;
}
