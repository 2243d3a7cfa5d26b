/*
 * Singleton that turns a request into an offline ride code. getQrCode and syncCert run on an io
 * thread and both go through validCert. validCert needs init to have stored the context and
 * credentials. It reuses the stored cert when CertInfoHelpr's check passes, and otherwise requests
 * a new one from the gateway through applyCert. createQrCode then fills the code fields from the
 * request, the per-cert count and the helper's times, signs them and raises the count. Certs live
 * as JSON in one SharedPreferences file, and counts live in GenCountStore; clearCache empties
 * both.
 */
package com.torderix.newsdk.qrcode;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.NoNetworkException;
import com.torderix.metro.ridecodebysdk.RideCodeConstants.RIDE_SDK_ERR_CODE;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.data.CertApi;
import com.torderix.newsdk.qrcode.data.GenCountStore;
import com.torderix.newsdk.qrcode.data.ResultCode;
import com.torderix.newsdk.qrcode.entity.CertInfo;
import com.torderix.newsdk.qrcode.entity.QrCodeResult;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.newsdk.qrcode.entity.helper.CertInfoHelpr;
import com.torderix.newsdk.qrcode.entity.helper.RequestInfoWrapper;
import com.torderix.newsdk.qrcode.util.CommonUtil;
import com.torderix.newsdk.qrcode.util.LogUtil;
import com.torderix.newsdk.qrcode.util.Md5Util;
import com.torderix.newsdk.qrcode.util.tuple.Tuple5;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 乘车码 SDK 的核心：保管 initRideSdk 给出的应用凭证；向网关申请用户的乘车证书并存于本地，
 * 用 CertInfoHelpr 校验；按证书、请求与已生成次数离线生成乘车码。
 * <p>
 * 码内容：证书 criterionScript 给出字段次序（以 "|" 分隔，可用 userId、cardId、serviceScope、count、
 * createTime、invalidTime，时间为服务器时间的秒数），依次以 "|" 连接，末尾再接 "|" 与以 userSecret 为密钥的
 * HMAC-SHA256 前 8 字节（十六进制）；整段 UTF-8 字节以十六进制给出，格式 "03"。
 */
public class TravelSdkCore {

    /**
     * SharedPreferences file that holds each cert as JSON under the key from generateUCKey.
     */
    private static final String CERT_FILE = "bwt_travel_sdk_cert";
    private static final String FORMAT_HEX = "03";
    /**
     * Names the criterion script may use. createQrCode maps each name to its value, and any other
     * name in the script fails with RULE_FAIL.
     */
    private static final String[] FIELDS = {"userId", "cardId", "serviceScope", "count", "createTime", "invalidTime"};

    /**
     * Static, so the flag is shared by the whole process; within this class only isDebugMode reads
     * it.
     */
    private static boolean sDebug;

    private Context mContext;
    private String mAppId;
    private String mAppKey;

    private TravelSdkCore() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        private static final TravelSdkCore instance = new TravelSdkCore();
    }

    public static TravelSdkCore getInstance() {
        return SingletonHolder.instance;
    }

    public static boolean isDebugMode() {
        return sDebug;
    }

    public void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * 保管应用凭证；证书从网关申请，服务地址即网关地址。用户以 userId 识别，手机号不用。
     *
     * @return 缺少凭证时为 false，之后取码回调 INIT_FAIL
     */
    public synchronized boolean init(Context context, String appId, String appKey, String phone) {
        // A failed init leaves earlier state as it was. If init never succeeded, mContext stays
        // null and validCert fails with INIT_FAIL.
        if (context == null || CommonUtil.isEmpty(appId) || CommonUtil.isEmpty(appKey)) {
            LogUtil.debug("init fail: appId or appKey is empty");
            return false;
        }
        // Uses the application context, so the singleton does not keep the caller's context alive.
        mContext = context.getApplicationContext();
        mAppId = appId;
        mAppKey = appKey;
        // GenCountStore needs a context before it can persist counts.
        GenCountStore.init(mContext);
        // The gateway base URL becomes the domain. setIpAddress can override it afterwards, and a
        // later init sets it back.
        SdkConfig.domain = BwtHttpManager.getInstance().getHttpConfig(BwtHttpManager.GATEWAY).getBaseUrl();
        return true;
    }

    public void setIpAddress(String ipAddress) {
        SdkConfig.domain = ipAddress;
    }

    /**
     * 开通城市由网关的配置给出，本 SDK 不提供城市列表。
     */
    public void getCityList(String serviceScope, String cityId, OnGetCityCallBack callBack) {
        // Only logs; the callback is not called.
        LogUtil.debug("getCityList is not offered, serviceScope = " + serviceScope);
    }

    /**
     * 证书由网关按已登录用户签发，没有单独的应用认证步骤。
     */
    public void registerOnAppAuthCallBack(OnAppAuthCallBack callBack) {
        LogUtil.debug("no app auth step, callback not kept");
    }

    public synchronized void clearCache() {
        if (mContext != null) {
            // Skipped before init because certStore needs mContext. Counts are cleared either way,
            // and clearing does nothing if GenCountStore was never initialized.
            certStore().edit().clear().apply();
        }
        GenCountStore.clear();
    }

    /**
     * 在后台取码，结果回到主线程。
     */
    public void getQrCode(RequestInfo requestInfo, final OnGetQrCodeCallBack callBack) {
        // The wrapper is built on the caller's thread, before the work moves to the io scheduler.
        final RequestInfoWrapper request = new RequestInfoWrapper(requestInfo);
        Observable.fromCallable(() -> createQrCode(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess, throwable -> {
                    // SdkException carries an SDK error code. Any other failure, such as a missing
                    // HmacSHA256 provider, is reported as CREATE_OFFLINECODE_FAIL with its
                    // message.
                    SdkException e = throwable instanceof SdkException ? (SdkException) throwable
                            : new SdkException(RIDE_SDK_ERR_CODE.CREATE_OFFLINECODE_FAIL, throwable.getMessage());
                    callBack.onFail(e.code, e.getMessage());
                });
    }

    /**
     * 本地证书不能再用时，在后台先申请新证书；失败只记日志，取码时会再申请。
     */
    public void syncCert(RequestInfo requestInfo) {
        final RequestInfoWrapper request = new RequestInfoWrapper(requestInfo);
        // Only runs validCert, which stores a new cert when the local one fails the check. No
        // result is delivered to the caller.
        Observable.fromCallable(() -> validCert(request))
                .subscribeOn(Schedulers.io())
                .subscribe(helper -> LogUtil.debug("cert synced " + request.getTag()),
                        throwable -> LogUtil.debug("cert sync fail: " + throwable.getMessage()));
    }

    /**
     * Synchronized on the singleton, as validCert is, so concurrent requests cannot read the same
     * count or both request a cert at once.
     */
    private synchronized QrCodeResult createQrCode(RequestInfoWrapper request) throws Exception {
        CertInfoHelpr helper = validCert(request);
        CertInfo cert = helper.getCertInfo();
        Date createTime = helper.getQrCodeCreateTime();
        String countKey = request.getKeyQrCodeAuth();
        Map<String, String> values = new HashMap<>();
        values.put(FIELDS[0], request.userId);
        values.put(FIELDS[1], request.cardId);
        values.put(FIELDS[2], request.serviceScope);
        // The code carries the count it will have once made. With 4 codes already made the field
        // is 5, and increase below stores 5.
        values.put(FIELDS[3], String.valueOf(GenCountStore.getGenCount(countKey) + 1));
        // Seconds since the epoch, from the create time the helper gives.
        values.put(FIELDS[4], String.valueOf(createTime.getTime() / 1000));
        values.put(FIELDS[5], String.valueOf(helper.getQrCodeInValidTime(createTime).getTime() / 1000));
        String criterion = helper.getJsFromCert();
        // Checked after the values are filled but before signing, so a blank script or a blank
        // secret fails with RULE_FAIL.
        if (!CommonUtil.hasText(criterion) || !CommonUtil.hasText(cert.getUserSecret())) {
            throw new SdkException(RIDE_SDK_ERR_CODE.RULE_FAIL, "证书缺少码规则或密钥");
        }
        StringBuilder payload = new StringBuilder();
        // Each trimmed name adds its value and a '|' in script order. For example, script
        // "userId|count" with user u1 and count 5 gives "u1|5|", and the signature hex goes after
        // that last bar.
        for (String field : criterion.split("\\|")) {
            String value = values.get(field.trim());
            if (value == null) {
                throw new SdkException(RIDE_SDK_ERR_CODE.RULE_FAIL, "码规则中有未知字段：" + field);
            }
            payload.append(value).append('|');
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(cert.getUserSecret().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] sign = mac.doFinal(payload.toString().getBytes(StandardCharsets.UTF_8));
        // Keeps only the first 8 of the 32 HMAC bytes, as 16 upper-case hex characters.
        payload.append(hex(sign, 8));
        // The count is stored only after signing succeeds, so a failed code uses up no count.
        GenCountStore.increase(countKey);
        // The whole text is hex-encoded again from its UTF-8 bytes, so each ASCII character
        // becomes two hex digits.
        byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
        return new QrCodeResult(hex(data, data.length), FORMAT_HEX, (int) cert.getExpiresIn());
    }

    /**
     * 本地证书通过校验即用它；否则申请新证书再校验，仍不通过时以校验结果的错误码失败。
     */
    private synchronized CertInfoHelpr validCert(RequestInfoWrapper request) {
        if (mContext == null) {
            throw new SdkException(RIDE_SDK_ERR_CODE.INIT_FAIL, "SDK 未初始化");
        }
        if (!request.isValidGetQrCode()) {
            throw new SdkException(RIDE_SDK_ERR_CODE.PARAMETER_ERROR, "缺少用户、卡号或行业范围");
        }
        String certKey = request.generateUCKey();
        // With no stored entry, getString returns null and Gson yields null, so the helper wraps a
        // null cert.
        CertInfoHelpr helper = new CertInfoHelpr(new Gson().fromJson(certStore().getString(certKey, null), CertInfo.class));
        // result.first tells whether the cert can be used. A stored cert that fails is replaced
        // rather than reported.
        Tuple5<Boolean, String, Boolean, Boolean, ResultCode> result = helper.check(request, true, false);
        if (result.first) {
            return helper;
        }
        // applyCert saves the new cert and resets its count before this check runs, so a fresh
        // cert that then fails stays stored.
        helper = new CertInfoHelpr(applyCert(request, certKey));
        result = helper.check(request, false, false);
        if (!result.first) {
            // The error code comes from the check's ResultCode, and the message from its second
            // element.
            throw new SdkException(result.fifth.getCode(), result.second);
        }
        return helper;
    }

    private CertInfo applyCert(RequestInfoWrapper request, String certKey) {
        // Hashes the fields in the same order as documented on CertApi.applyCert.
        String sign = Md5Util.encode(mAppId + request.userId + request.cardId + request.serviceScope + mAppKey);
        BaseResponse<CertInfo> response;
        try {
            // blockingFirst waits for the response on the current io thread.
            response = CertApi.applyCert(mAppId, request.userId, request.cardId, request.serviceScope, sign).blockingFirst();
        } catch (ApiException e) {
            // 未发出（无网络）或未到达（传输失败）为网络异常，其余为服务器异常
            boolean netError = e instanceof NoNetworkException || e.getClass() == ApiException.class;
            throw new SdkException(netError ? RIDE_SDK_ERR_CODE.NET_ERROR : RIDE_SDK_ERR_CODE.SERVER_ERROR, e.getMessage());
        }
        CertInfo cert = response.getResult();
        // A response that is not successful, or that has no result, fails with the server's own
        // error code and message.
        if (!response.isSuccessfull() || cert == null) {
            throw new SdkException(response.getErrcode(), response.getErrmsg());
        }
        // Stores the local receive time with the cert, and clockSyncSegment as local time minus
        // server time. For example, local 1000500 and server 1000000 give 500.
        long now = System.currentTimeMillis();
        cert.setCreateTimeStamp(now);
        cert.setClockSyncSegment(now - cert.getServerTime());
        // Replaces any earlier cert under the same key; apply writes to disk asynchronously.
        certStore().edit().putString(certKey, new Gson().toJson(cert)).apply();
        // A new cert starts its code count again from 0.
        GenCountStore.reset(request.getKeyQrCodeAuth());
        return cert;
    }

    private SharedPreferences certStore() {
        return mContext.getSharedPreferences(CERT_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Hex of the first length bytes, upper case, two digits per byte; masking with 0xff keeps
     * negative bytes at two digits.
     */
    private static String hex(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02X", bytes[i] & 0xff));
        }
        return hex.toString();
    }

    /**
     * Unchecked, so it can pass through the Callable and the Rx error path. code is the SDK error
     * code passed to onFail.
     */
    private static class SdkException extends RuntimeException {
        final String code;

        SdkException(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
