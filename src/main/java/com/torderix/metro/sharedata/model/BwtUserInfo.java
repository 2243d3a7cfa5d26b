/*
 * Plain bean for the logged-in user's profile, including the ride-code and real-name flags.
 * UserManager stores it as Gson JSON, so the field names are the stored keys, and renaming a field
 * drops its value from profiles saved earlier.
 */
package com.torderix.metro.sharedata.model;

/**
 * 登录用户的资料。
 */
public class BwtUserInfo {

    private String userId;
    private String mobile;
    private String nickname;
    /**
     * UserManager.isLogin treats a non-empty token as logged in, and null or "" as logged out.
     */
    private String token;
    private boolean rideCodeOpen;
    private boolean realNameAuth;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRideCodeOpen() {
        return rideCodeOpen;
    }

    public void setRideCodeOpen(boolean rideCodeOpen) {
        this.rideCodeOpen = rideCodeOpen;
    }

    public boolean isRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(boolean realNameAuth) {
        this.realNameAuth = realNameAuth;
    }
}
