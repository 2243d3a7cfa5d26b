/*
 * Read-only Gson model: fields are filled from the JSON keys named in @SerializedName and exposed
 * only through getters. Missing keys leave pass false and duration 0, so isPass is false for an
 * empty response.
 */
package com.torderix.metro.ridecodebysdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 行程检查（tripValidate）的结果，通过的结果在 duration 秒内可再用。
 */
public class TripValidateResult {

    @SerializedName("pass")
    private boolean pass;
    @SerializedName("reject_code")
    private String rejectCode;
    @SerializedName("reject_msg")
    private String rejectMsg;
    @SerializedName("duration")
    private long duration;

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
}
