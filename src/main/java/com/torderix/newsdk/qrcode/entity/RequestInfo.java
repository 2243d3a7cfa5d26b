/*
 * Mutable input that TravelSdkCore wraps in a RequestInfoWrapper; the code fields take userId,
 * cardId and serviceScope from the wrapped request.
 */
package com.torderix.newsdk.qrcode.entity;

/**
 * 取码请求的输入。
 */
public class RequestInfo {

    public String userId;
    public String cardId;
    public String serviceScope;
    public String lng;
    public String lat;
    public String bluetoothId;
    public String bluetoothMac;
    public String ticketType;
    public String voucherType;
    public String voucherNo;
}
