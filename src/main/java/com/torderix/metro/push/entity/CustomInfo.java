/*
 * Gson model of a push message's custom info. @SerializedName maps the snake_case JSON keys onto
 * these camelCase fields. Only content has a setter.
 */
package com.torderix.metro.push.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息的 customInfo：进出站广告等的自定义内容。
 */
public class CustomInfo {

    /**
     * A missing forward_ad key leaves the Java default false.
     */
    @SerializedName("forward_ad")
    private boolean forwarAd;
    @SerializedName("version")
    private String version;
    @SerializedName("content")
    private String content;
    /**
     * A missing in_out key also leaves 0, which cannot be told apart from an explicit 0.
     */
    @SerializedName("in_out")
    private int inOut;
    @SerializedName("trip_no")
    private String tripNo;
    @SerializedName("station_id")
    private String stationId;
    @SerializedName("station_no")
    private String stationNo;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("application_type")
    private String applicationType;

    public boolean isForwarAd() {
        return forwarAd;
    }

    /** "v2" 为新格式 */
    public String getVersion() {
        // A null version becomes empty, so callers can compare it with "v2" without a null check.
        return version == null ? "" : version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 0 进站，1 出站 */
    public int getInOut() {
        return inOut;
    }

    public String getTripNo() {
        return tripNo;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationNo() {
        return stationNo;
    }

    public String getCityId() {
        return cityId;
    }

    public String getApplicationType() {
        return applicationType;
    }
}
