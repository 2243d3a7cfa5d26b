/*
 * Gson model of the pre-ride risk check, serialized back to JSON for local storage by
 * RideCodeDataHelper. Only needRefresh has a setter; every other field is set by deserialization.
 */
package com.torderix.metro.ridecodebysdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 乘车前风控校验（preValidate）的结果，也存于本地，在 duration 秒内可再用。
 */
public class ValidateResult {

    @SerializedName("pass")
    private boolean pass;
    @SerializedName("reject_code")
    private String rejectCode;
    @SerializedName("reject_msg")
    private String rejectMsg;
    @SerializedName("duration")
    private long duration;//本次结果可用的秒数
    @SerializedName("icon_url")
    private String iconUrl;//乘车码上的标志
    @SerializedName("refresh_time")
    private int refreshTime;//乘车码刷新的秒数
    /** 保存时是否记为新的校验时间：服务端新给的为 true，取自本地的为 false */
    private transient boolean needRefresh = true;

    public boolean isPass() {
        return pass;
    }

    public String getRejectCode() {
        return rejectCode;
    }

    public String getRejectMsg() {
        return rejectMsg;
    }

    public long getDuration() {
        return duration;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
