/*
 * Startup wiring for the ride-code feature. It reads the ridecode configuration entries and stores
 * them in RideCodeManager's static settings. It then initializes the ride SDK with the stored app
 * id and key and the current user's mobile number, and logs whether init succeeded.
 */
package com.torderix.metro.ridecodebysdk;

import android.content.Context;

import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;
import com.torderix.newsdk.qrcode.BwtTravelSdk;

import java.util.Map;

/**
 * 乘车码模块：取配置 ridecode/* 设置 RideCodeManager（应用凭证、乘车卡、行业范围），并初始化乘车码 SDK。
 */
public class RideCodeModule {

    public void init(Context context) {
        Map<String, String> configMap = BwtAutoModuleRegister.getInstance().getConfig();
        RideCodeManager.setAppId(configMap.get(path("appId")));
        RideCodeManager.setAppKey(configMap.get(path("appKey")));
        RideCodeManager.setCardId(configMap.get(path("cardId")));
        RideCodeManager.setCardName(configMap.get(path("cardName")));
        // Only a configured scope overwrites RideCodeManager's current value, while app id, key,
        // card id and card name are set even when the config lacks them.
        String serviceScope = configMap.get(path("serviceScope"));
        if (serviceScope != null) {
            RideCodeManager.setServiceScope(serviceScope);
        }
        // Must follow the setters, because the app id and key are read back from RideCodeManager.
        boolean inited = BwtTravelSdk.getInstance().initRideSdk(context, RideCodeManager.getAppId(),
                RideCodeManager.getAppKey(), UserManager.getInstance(context).getUserInfo().getMobile());
        Logger.d("Ride", getClass().getName(), "init", "ride sdk inited: " + inited);
    }

    private static String path(String key) {
        return new BwtConfigPath().appPath("ridecode").appPath(key).toString();
    }
}
