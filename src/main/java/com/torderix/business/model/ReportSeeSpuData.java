/*
 * One exposure entry pairing an id with a count n, fixed at construction.
 */
package com.torderix.business.model;

/**
 * 曝光的一项：商品或门店 id 与次数。
 */
public class ReportSeeSpuData {
    private int id;
    private int n;

    public ReportSeeSpuData(int id, int n) {
        this.id = id;
        this.n = n;
    }
}
