/*
 * Snapshot of a caller's RequestInfo plus a request id generated for each wrapper, with checks for
 * which fields each operation needs and builders for the lookup keys used elsewhere. CertInfoHelpr
 * reads generation counts from GenCountStore under getKeyQrCodeAuth. Every key is the MD5 of
 * SdkConfig.domain joined in front of the request fields, so the same user and card give different
 * keys under different domains. The request fields are final once built; only tag and busType can
 * change later.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import android.text.TextUtils;

import com.torderix.newsdk.qrcode.SdkConfig;
import com.torderix.newsdk.qrcode.base.IdGenerator;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.newsdk.qrcode.util.CommonUtil;
import com.torderix.newsdk.qrcode.util.LogUtil;
import com.torderix.newsdk.qrcode.util.Md5Util;
import com.torderix.newsdk.qrcode.util.SdkTools;
import com.torderix.newsdk.qrcode.util.bean.annotation.Ignore;

/**
 * Description: 包装输入数据
 */
public class RequestInfoWrapper {

    public static final long TEN_MINUTES = 600000L;

    public final String userId;
    public final String cardId;
    public final String serviceScope;
    public final String lng;
    public final String lat;
    public final String bluetoothId;
    public final String bluetoothMac;
    public final String ticketType;
    public final String voucherType;
    public final String voucherNo;
    public final String requestId;


    /**
     * Builds a RequestInfo carrying only these fields, so every other field of the wrapper is
     * null.
     */
    public static final RequestInfoWrapper of(String userId, String cardId) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.userId = userId;
        requestInfo.cardId = cardId;
        return new RequestInfoWrapper(requestInfo);
    }

    public static final RequestInfoWrapper of(String userId, String cardId, String serviceScope) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.userId = userId;
        requestInfo.cardId = cardId;
        requestInfo.serviceScope = serviceScope;
        return new RequestInfoWrapper(requestInfo);
    }

    public RequestInfoWrapper(RequestInfo requestInfo) {
        // A null RequestInfo is allowed and yields a wrapper whose request fields are all null.
        if (requestInfo == null) {
            this.userId = null;
            this.cardId = null;
            this.serviceScope = null;
            this.lng = null;
            this.lat = null;
            this.bluetoothId = null;
            this.bluetoothMac = null;
            this.ticketType = null;
            this.voucherType = null;
            this.voucherNo = null;
        } else {
            this.userId = requestInfo.userId;
            this.cardId = requestInfo.cardId;
            this.serviceScope = requestInfo.serviceScope;
            this.lng = requestInfo.lng;
            this.lat = requestInfo.lat;
            this.bluetoothId = requestInfo.bluetoothId;
            this.bluetoothMac = requestInfo.bluetoothMac;
            this.ticketType = requestInfo.ticketType;
            this.voucherType = requestInfo.voucherType;
            this.voucherNo = requestInfo.voucherNo;
        }

        // The id is generated even for null input, so two wrappers built from the same RequestInfo
        // still get different ids.
        this.requestId = IdGenerator.generate();
    }

    @Ignore
    public String tag;
    public String busType;

    public String getTag() {
        // Built once and cached as busType-requestId. If busType is still null, StringBuffer
        // writes "null" and that text is kept, so set busType before the first call.
        if (tag == null) {
            tag = new StringBuffer().append(busType).append("-").append(requestId).toString();
        }
        return tag;
    }

    public final boolean isValidGetQrCode() {
        // Generating a QR code needs the user, the card and the service scope.
        return CommonUtil.isAllNotEmpty(userId, cardId, serviceScope);
    }

    public final boolean isValidSessionAuth() {
        return CommonUtil.isAllNotEmpty(userId);
    }

    public final boolean isValidSyncRule() {
        // Rule sync needs the user and the card but not the scope.
        return CommonUtil.isAllNotEmpty(userId, cardId);
    }

    public String getKeyQrCodeAuth() {
        // Voucher type and number are part of the key, so each voucher's generation count is
        // stored separately from the plain user-card count.
        return appendHash(CommonUtil.join(userId, cardId, voucherType, voucherNo));
    }

    private String appendHash(String original) {
        // Logs the raw key, the domain and its MD5 at debug level.
        LogUtil.debug("getHeaderMD5: " + original + ", DOMAIN: " + SdkConfig
                .domain + ",  " + Md5Util.encode(SdkConfig.domain));
        return CommonUtil.join(Md5Util.encode(SdkConfig.domain), original);
    }

    public String generateUCSVKey() {

        if (!isValidGetQrCode()) {
            return null;
        }
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cardId)) {
            // Same key pattern as the auth key, but scoped by service scope instead of voucher
            // fields.
            return appendHash(CommonUtil.join(userId, cardId, serviceScope));
        }
        return null;
    }

    public String generateUCKey() {
        if (!isValidSyncRule()) {
            return null;
        } else {
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cardId)) {
                // Key for user and card alone, shared across all service scopes.
                return appendHash(CommonUtil.join(userId, cardId));
            }
        }
        return null;
    }


    private static void log(String str) {
        SdkTools.logInfo("RequestInfoWrapper: " + str);
    }
}
