/*
 * Exposure report body: a list of seen entries plus a type string. Both can be set, but this class
 * offers no getters.
 */
package com.torderix.business.model;

import java.util.List;

/**
 * 曝光上报：看到的商品（spu）或品牌（brand）。
 */
public class ReportSeeData {
    private List<ReportSeeSpuData> seeInfos;
    private String type;

    public void setSeeInfos(List<ReportSeeSpuData> seeInfos) {
        this.seeInfos = seeInfos;
    }

    public void setType(String type) {
        this.type = type;
    }
}
