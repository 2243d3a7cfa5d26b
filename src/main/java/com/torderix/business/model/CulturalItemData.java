/*
 * Public-field holder for a cultural channel card and its list of cells.
 */
package com.torderix.business.model;

import java.util.List;

/**
 * 文化频道卡片：频道名、条目与频道地址。
 */
public class CulturalItemData {
    public List<CulturalDetails> culturalDetails;
    public String cateName;
    public String appJumpLink;
}
