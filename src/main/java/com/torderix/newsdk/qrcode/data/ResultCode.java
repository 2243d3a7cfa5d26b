/*
 * Fixed pairs of an external error code and a message; validCert passes getCode to onFail.
 * CERTINFO_ISNULL and CERTINFO_PAST_DUE share one code, so only the message tells them apart.
 */
package com.torderix.newsdk.qrcode.data;

/**
 * 本地证书校验的结果，code 为对外的 SDK 错误码（RideCodeConstants.RIDE_SDK_ERR_CODE）。
 */
public enum ResultCode {

    CERTINFO_ISNULL("10006", "证书为空"),
    CERTINFO_IS_N0T_SUPPORT_SERVICESCOPE("30001", "证书不支持该行业范围"),
    CLOCK_FAIL("50001", "本机时间与服务器时间相差过大"),
    CERTINFO_PAST_DUE("10006", "证书已过期"),
    QRCODE_COUNT_ZERO("20001", "证书可生成乘车码次数已用完");

    private final String code;
    private final String message;

    ResultCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
