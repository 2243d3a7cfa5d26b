/*
 * Plain data holder for one ad banner entry; every field is a public string.
 */
package com.torderix.business.model;

/**
 * 一条广告：图片地址、广告与素材 id、跳转链接。
 */
public class AdBannerItemData {
    public String resourceUploadPatch;
    public String advertisementId;
    public String adMaterielId;
    public String jumpLink;
}
