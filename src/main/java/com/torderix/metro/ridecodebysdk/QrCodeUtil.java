/*
 * Process-wide singleton that asks the ride-code SDK to sync the current user's certificate. It
 * builds the request from the logged-in user's id plus the card id and service scope held in
 * RideCodeManager.
 */
package com.torderix.metro.ridecodebysdk;

import android.content.Context;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.newsdk.qrcode.TravelSdkCore;
import com.torderix.newsdk.qrcode.entity.RequestInfo;

/**
 * 乘车码与 SDK 之间的衔接。
 */
public class QrCodeUtil {

    private static final QrCodeUtil INSTANCE = new QrCodeUtil();

    public static QrCodeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 有网时检查当前用户的乘车证书：本地证书不能再用（缺失、过期、次数用完）时先在后台申请新的，
     * 之后离线生成乘车码不必再等待网络。
     */
    public void checkNeedSynValidate(Context context) {
        UserManager userManager = UserManager.getInstance(context);
        // Without a login there is no user id for the request, so nothing is sent.
        if (!userManager.isLogin()) {
            return;
        }
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.userId = userManager.getUserInfo().getUserId();
        requestInfo.cardId = RideCodeManager.getCardId();
        requestInfo.serviceScope = RideCodeManager.getServiceScope();
        TravelSdkCore.getInstance().syncCert(requestInfo);
    }
}
