/*
 * Plain mutable holder with one getter and one setter per field and no validation. Unset string
 * fields stay null and refresh_time stays 0.
 */
package com.torderix.metro.ridecodebysdk.entity;

/**
 * 交给二维码图片生成的内容：码数据与格式、标志、进出站提示与刷新秒数。
 */
public class QrCodeResult {

    private String icon_url;
    private int refresh_time;
    private String inorout_notice;
    /**
     * qrcode_data and qrcodeFormat are kept as plain strings; nothing in this class interprets
     * them.
     */
    private String qrcode_data;
    private String qrcodeFormat;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getInorout_notice() {
        return inorout_notice;
    }

    public void setInorout_notice(String inorout_notice) {
        this.inorout_notice = inorout_notice;
    }

    public String getQrcode_data() {
        return qrcode_data;
    }

    public void setQrcode_data(String qrcode_data) {
        this.qrcode_data = qrcode_data;
    }

    public String getQrcodeFormat() {
        return qrcodeFormat;
    }

    public void setQrcodeFormat(String qrcodeFormat) {
        this.qrcodeFormat = qrcodeFormat;
    }
}
