/*
 * Gson maps the gateway's snake_case JSON onto these fields, and TravelSdkCore stores the whole
 * object back as JSON. The two fields the SDK sets itself therefore stay with the stored cert
 * across restarts.
 */
package com.torderix.newsdk.qrcode.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的乘车证书（授权）：由网关签发，SDK 存于本地，据此离线生成乘车码。时间偏移与有效期以秒计；
 * clockSyncSegment 与 createTimeStamp 由 SDK 在收到证书时记下（毫秒）。
 */
public class CertInfo {

    @SerializedName("rule_type")
    private String ruleType;//01 离线规则
    @SerializedName("service_scope")
    private String serviceScope;//支持的行业范围，逗号分隔
    @SerializedName("criterion_script")
    private String criterionScript;//码内容的字段次序，Base64
    @SerializedName("auth_expire_time")
    private String authExpireTime;//授权到期时间 yyyy-MM-dd HH:mm:ss
    @SerializedName("user_secret")
    private String userSecret;
    /**
     * Given to QrCodeResult as the code's validity, narrowed to int.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("forward_time_offset")
    private long forwardTimeOffset;
    @SerializedName("backward_time_offset")
    private long backwardTimeOffset;
    @SerializedName("max_gen_count")
    private long maxGenCount;
    /**
     * Used once, on receipt: applyCert sets clockSyncSegment to the local millisecond time minus
     * this value.
     */
    @SerializedName("server_time")
    private long serverTime;
    @SerializedName("clock_sync_segment")
    private long clockSyncSegment;//本地时间减服务器时间
    /**
     * Set by applyCert to the local time at which the cert arrived.
     */
    @SerializedName("create_time_stamp")
    private long createTimeStamp;

    public String getRuleType() {
        return ruleType;
    }

    public String getServiceScope() {
        return serviceScope;
    }

    public String getCriterionScript() {
        return criterionScript;
    }

    public String getAuthExpireTime() {
        return authExpireTime;
    }

    public String getUserSecret() {
        return userSecret;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getForwardTimeOffset() {
        return forwardTimeOffset;
    }

    public long getBackwardTimeOffset() {
        return backwardTimeOffset;
    }

    public long getMaxGenCount() {
        return maxGenCount;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getClockSyncSegment() {
        return clockSyncSegment;
    }

    public void setClockSyncSegment(long clockSyncSegment) {
        this.clockSyncSegment = clockSyncSegment;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }
}
