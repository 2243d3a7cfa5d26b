/*
 * Wraps a locally stored CertInfo and answers questions about it for offline QR-code generation:
 * the server-corrected clock, QR creation and expiry times, and whether another code may be
 * generated. check runs its gates in a fixed order: existence, service scope, rule type "01",
 * authorization expiry (which tells a real expiry apart from a skewed clock), then remaining
 * generation count or an unused voucher. It returns a Tuple5 whose first element is pass or fail,
 * second a message and fifth a ResultCode. Most accessors return null, 0, false or "" when no
 * certificate is held. Certificate offsets are in seconds and are converted to milliseconds.
 */
package com.torderix.newsdk.qrcode.entity.helper;

import com.torderix.newsdk.qrcode.data.GenCountStore;
import com.torderix.newsdk.qrcode.data.ResultCode;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.function.BooleanCondition;
import com.torderix.newsdk.qrcode.util.CommonUtil;
import com.torderix.newsdk.qrcode.util.ScopeUtil;
import com.torderix.newsdk.qrcode.util.SdkTools;
import com.torderix.newsdk.qrcode.util.tuple.Tuple5;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class CertInfoHelpr {
    /**
     * 600,000 ms is ten minutes, the largest clock sync segment that isclockSyncSegmentNormal
     * accepts.
     */
    public static final long TEN_MINUTES = 600000L;
    private CertInfo certInfo;
    /**
     * The lambda re-reads certInfo on each call, so every guard reflects the field's current
     * value.
     */
    private final BooleanCondition isCertInfoExist = () -> this.hasCertInfo();

    public CertInfoHelpr(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    public CertInfo getCertInfo() {
        return certInfo;
    }

    private boolean hasCertInfo() {
        return !CommonUtil.isEmpty(certInfo);
    }

    public Date getQrCodeCreateTime() {
        if (!isCertInfoExist.getAsBoolean()) {
            return null;
        }
        // The forward offset is in seconds; for example, a relative time of 1,000,000 ms and an
        // offset of 30 give 970,000 ms.
        long absQrCodeCreateTime = getRelativeTime() - this.certInfo.getForwardTimeOffset() * 1000L;
        return new Date(absQrCodeCreateTime);
    }

    public Date getQrCodeInValidTime(Date qrCodeCreateTime) {
        if (!isCertInfoExist.getAsBoolean()) {
            return null;
        }
        // qrCodeCreateTime must be non-null here. With expiresIn 60, forward 30 and backward 30,
        // the window is 120 s, so expiry is the creation time plus 120,000 ms; the long arithmetic
        // avoids int overflow.
        return new Date(qrCodeCreateTime.getTime() + (this.getExpiresInUnitSecond() * 1000));
    }

    public long getExpiresInUnitSecond() {
        if (!isCertInfoExist.getAsBoolean()) {
            return 0;
        }
        // The validity window in seconds is widened by both clock offsets.
        return this.certInfo.getExpiresIn() + this.certInfo.getForwardTimeOffset() + this.certInfo.getBackwardTimeOffset();
    }

    public String getQrCodeOnOffLineValue() {
        if (!isCertInfoExist.getAsBoolean()) {
            return null;
        }
        return this.certInfo.getRuleType();
    }

    private boolean isSupportServerscope(String serverscope) {
        return isCertInfoExist.getAsBoolean() && ScopeUtil.contains(serverscope, this
                .certInfo.getServiceScope());
    }

    public String getJsFromCert() {
        if (isCertInfoExist.getAsBoolean()) {
            return SdkTools.decode(certInfo.getCriterionScript());
        }
        return "";
    }

    /**
     * 获取服务器差值时间
     */
    public long getRelativeTime() {
        // Estimates server time by subtracting the stored skew; for example, local 1,000,000 ms
        // with a segment of 2,000 gives 998,000.
        return CommonUtil.isEmpty(certInfo) ? System.currentTimeMillis() : System
                .currentTimeMillis() - certInfo.getClockSyncSegment();
    }


    private boolean validAuthExpireTime() {
        if (!isCertInfoExist.getAsBoolean()) {
            return false;
        }
        String authExpireTime = this.certInfo.getAuthExpireTime();
        long certInfoExpireTime = SdkTools.parseTime(authExpireTime);

        // Compares against the raw local clock, not getRelativeTime, which is why check consults
        // the clock skew when this fails.
        return System.currentTimeMillis() < certInfoExpireTime;
    }

    private boolean checkCount(RequestInfoWrapper requestInfo) {
        if (!isCertInfoExist.getAsBoolean()) {
            return false;
        }
        UserSecretHelper userSecretHelper = UserSecretHelper.generateUserSecretHelper(certInfo.getUserSecret());
        // Certificates with a voucher list are limited by an unused voucher; otherwise the count
        // stored under the request's auth key must stay below maxGenCount, so with a maximum of 5
        // a stored count of 5 fails.
        if (userSecretHelper.isHasVoucherNoListProps()) {//用券码列表处理方式
            return userSecretHelper.hasUnuseVoucherNo();
        } else {
            return GenCountStore.getGenCount(requestInfo.getKeyQrCodeAuth()) < certInfo.getMaxGenCount();
        }
    }

    /**
     * 校验本地证书: 是否存在、是否支持该行业范围、规则类型、授权有效期及剩余生成次数
     */
    public synchronized Tuple5<Boolean, String, Boolean, Boolean, ResultCode> check(RequestInfoWrapper requestInfo, boolean refreshFromCache,
                                                                                                  boolean skipCheckLog) {

        if (!isCertInfoExist.getAsBoolean()) {

            log("CertInfo  is null! " + "证书为空!");
            return getResult("证书为空!", true, ResultCode.CERTINFO_ISNULL);
        }

        // service scope check
        if (!isSupportServerscope(requestInfo.serviceScope)) {
            log("CertInfo unSupport serviceScope!" + "证书不支持该行业范围!");
            return getResult("证书不支持该行业范围!", true, ResultCode.CERTINFO_IS_N0T_SUPPORT_SERVICESCOPE);
        }

        //当ruletype 为01的时候才执行下面的代码
        if (!CommonUtil.isEqual("01", certInfo.getRuleType())) {
            if (!refreshFromCache) {
                log(String.format(
                        "userId:%s, cardId:%s " + "isAuthRefreshTimeValid false ruletype is online! since " + "2.5.5 pass",
                        requestInfo.userId, requestInfo.cardId));

            }

            return new Tuple5<>(true, ResultCode.CLOCK_FAIL.getMessage(), skipCheckLog, true, ResultCode.CLOCK_FAIL);
        }

        if (!validAuthExpireTime()) {
            // An expired authorization is reported as CERTINFO_PAST_DUE only when the clock skew
            // is under ten minutes; otherwise the local clock is blamed with CLOCK_FAIL.
            if (isclockSyncSegmentNormal()) {
                log("CertInfo AuthExpireTime inValid! " + "证书失效!");
                return getResult("证书失效!", true, ResultCode.CERTINFO_PAST_DUE);
            } else {
                return getResult(ResultCode.CLOCK_FAIL.getMessage(), true, ResultCode.CLOCK_FAIL);
            }
        }

        if (!checkCount(requestInfo)) {
            // The third element here reports whether the stored count is zero on a certificate
            // created within the last five seconds.
            return new Tuple5<>(false, "count is zero!", ismaxGenCountError(requestInfo), true, ResultCode.QRCODE_COUNT_ZERO);
        }

        // On success the fourth element is true only when the check was not served from cache, and
        // no ResultCode is attached.
        return new Tuple5<>(true, "success", false, !refreshFromCache, null);
    }

    private Tuple5<Boolean, String, Boolean, Boolean, ResultCode> getResult(String errorMsg,
                                                                                          boolean refresh, ResultCode code) {
        // The third element is true only for a certificate created within the last five seconds.
        return this.isNearest() ? new Tuple5<>(false, errorMsg, true, refresh, code) :
                new Tuple5<>(false, errorMsg, false, refresh, code);
    }

    public boolean ismaxGenCountError(final RequestInfoWrapper requestInfo) {
        return GenCountStore.getGenCount(requestInfo.getKeyQrCodeAuth()) == 0 && isNearest();
    }

    /**
     * 比较服务器时间与本地时间误差
     *
     * @return || < 0x927c0 true: 误差在范围内 false:误差超出范围内
     */
    public boolean isclockSyncSegmentNormal() {
        if (!isCertInfoExist.getAsBoolean()) {
            return false;
        }
        long clockSyncSegment = certInfo.getClockSyncSegment();
        // For example, a segment of -700,000 has an absolute value of 700,000, which is not under
        // 600,000, so the clock counts as abnormal.
        return Math.abs(clockSyncSegment) < TEN_MINUTES;
    }

    public static boolean hasVoucherNoListPropsForCertInfo(CertInfo certInfo) {
        // Static form, so callers can test a CertInfo without building a helper; null or empty
        // certificates and secrets give false.
        return CommonUtil.isNotEmpty(certInfo) && CommonUtil.isNotEmpty(certInfo.getUserSecret()) && UserSecretHelper.hasVoucherNoListProps(certInfo.getUserSecret());
    }

    public boolean hasVoucherNoListProps() {
        return hasVoucherNoListPropsForCertInfo(this.certInfo);
    }

    /**
     * 是否有未使用券码 第一行为未使用的
     * <p>
     * 仅仅针对券码列表中, 第一行的第一个元素
     */
    public boolean hasUnuseVoucherNo() {
        if (!hasVoucherNoListProps()) {
            return false;
        }
        String userSecret = this.certInfo.getUserSecret();
        if (CommonUtil.isEmpty(userSecret)) {
            return false;
        }
        try {
            // userSecret is read as a JSON array, and only index 0 is checked for text; malformed
            // JSON falls through to false.
            JSONArray jsonArray = new JSONArray(userSecret);
            if (CommonUtil.isEmpty(jsonArray) || jsonArray.length() == 0) {
                return false;
            } else {
                return CommonUtil.hasText(jsonArray.getString(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isNearest() {
        if (!isCertInfoExist.getAsBoolean()) {
            return false;
        }
        long certInfoCreateTimeStamp = certInfo.getCreateTimeStamp();
        long timespan = System.currentTimeMillis() - certInfoCreateTimeStamp;
        // The window is (0, 5000] ms, so a creation stamp in the future gives a negative span and
        // returns false.
        return 0 < timespan && timespan <= 5000;
    }

    private static void log(String message) {
        SdkTools.logInfo("CertInfoHelpr: " + message);
    }
}
