/*
 * Holds a user's real-name authentication record as read from JSON by Gson. The SerializedName
 * keys map the snake_case JSON names onto these fields. Every field is a String, and any key
 * missing from the JSON leaves its field null.
 */
package com.torderix.metro.ridecodebysdk.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AuthStatusEntity {
    /**
     * Stored as a String rather than a number, so callers should test it through isAuthSuccess
     * instead of parsing it.
     */
    @SerializedName("auth_status")
    private String authStatus;//用户认证状态  1-已认证
    @SerializedName("cert_no")
    private String certNo;//证件号
    @SerializedName("cert_type")
    private String certType;//证件类型
    @SerializedName("user_name")
    private String userName;  //用户姓名
    @SerializedName("certify_channel")
    private String certifyChannel;  //实名认证入口类型
    @SerializedName("mobile_phone")
    private String mobilePhone;  //手机号

    /**
     * True only when authStatus is exactly "1". TextUtils.equals returns false for a null status,
     * so a missing field reads as not authenticated, and so do values such as "01" or " 1".
     */
    public boolean isAuthSuccess() {
        return TextUtils.equals("1", authStatus);
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCertifyChannel() {
        return certifyChannel;
    }

    public void setCertifyChannel(String certifyChannel) {
        this.certifyChannel = certifyChannel;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
