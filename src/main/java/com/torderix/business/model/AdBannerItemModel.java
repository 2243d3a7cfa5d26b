/*
 * Banner slot data: the ad space code and id plus the ads it holds.
 */
package com.torderix.business.model;

import java.util.List;

public class AdBannerItemModel {
    public String adspaceCode;
    public String adspaceId;
    public List<AdBannerItemData> advertisements;
}
