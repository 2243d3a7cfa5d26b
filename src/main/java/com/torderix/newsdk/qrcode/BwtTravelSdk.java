/*
 * Public entry point of the ride QR-code SDK. It is a single lazily created instance whose methods
 * delegate straight to the TravelSdkCore singleton, so all configuration and cache state lives in
 * the core. setDebug also switches LogUtil's flag, so logging follows the chosen environment.
 * Cities, QR codes and authentication results are delivered through the callbacks the caller
 * passes in.
 */
package com.torderix.newsdk.qrcode;

import android.content.Context;

import com.torderix.newsdk.qrcode.bwtinterface.OnAppAuthCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetCityCallBack;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.newsdk.qrcode.util.LogUtil;

public class BwtTravelSdk {

    private BwtTravelSdk() {

    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation thread-safe without locking.
     */
    private static final class SingletonHolder {

        private static final BwtTravelSdk instance = new BwtTravelSdk();
    }

    /**
     * Retrieve instance of BwtTravelSdk
     */
    public static final BwtTravelSdk getInstance() {

        return SingletonHolder.instance;
    }

    public static boolean isDebug() {

        // Static and read from the core, so it reports the core's mode even before getInstance is
        // called.
        return TravelSdkCore.isDebugMode();
    }

    /**
     * 设置当前的运行环境
     */
    public void setDebug(boolean debug) {

        TravelSdkCore.getInstance().setDebug(debug);
        // Both flags are set together so the core's environment and the SDK's log output never
        // disagree.
        LogUtil.setDebug(debug);
    }


    /**
     * 初始化续乘sdk
     */
    public boolean initRideSdk(Context context, String appId, String appKey, String phone) {

        // Returns the core's init result as the success flag; the phone is passed through
        // unchanged.
        return TravelSdkCore.getInstance()

                .init(context, appId, appKey, phone);
    }


    public void setIPAddress(String ipAddress) {

        TravelSdkCore.getInstance().setIpAddress(ipAddress);
    }

    /**
     * 获取城市列表
     */
    public void getCityList(String serviceScope, OnGetCityCallBack callBack) {

        // The core's second parameter is always null from this entry point.
        TravelSdkCore.getInstance().getCityList(serviceScope, null, callBack);
    }

    /**
     * 刷新二维码
     */
    public void getQrCode(RequestInfo requestInfo, OnGetQrCodeCallBack callBack) {

        // The refreshed code arrives through the callback, not as a return value.
        TravelSdkCore.getInstance().getQrCode(requestInfo, callBack);
    }

    /**
     * 设置认证回调
     */
    public void registerOnAppAuthCallBack(OnAppAuthCallBack callBack) {

        TravelSdkCore.getInstance().registerOnAppAuthCallBack(callBack);
    }


    public void clearCache() {

        TravelSdkCore.getInstance().clearCache();
    }

}
