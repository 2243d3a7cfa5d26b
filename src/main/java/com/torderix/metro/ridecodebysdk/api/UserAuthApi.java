/*
 * Fetches the real-name auth status by posting an empty JSON body through RideCodeService, with
 * headers derived from that body.
 */
package com.torderix.metro.ridecodebysdk.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.ridecodebysdk.entity.AuthStatusEntity;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 已登录用户的实名认证状态：在 io 线程请求，结果回到主线程。
 */
public class UserAuthApi extends BaseApi {

    public static Observable<BaseResponse<AuthStatusEntity>> authStatus() {
        // An empty map serializes to the body string, and the header map is computed from that
        // same string.
        String bodyStr = mapToJson(new HashMap<>());
        return getService(BwtHttpManager.GATEWAY, RideCodeService.class).authStatus(getHeaderMap(bodyStr), bodyStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
