/*
 * Sends the cert request as a JSON POST to the gateway and returns the Observable without
 * subscribing; TravelSdkCore.applyCert blocks on its first item. The body holds the app id, user,
 * card, scope and signature. Headers come from getHeaderMap, built over the same body string.
 */
package com.torderix.newsdk.qrcode.data;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.newsdk.qrcode.entity.CertInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 向网关申请用户的乘车证书。
 */
public class CertApi extends BaseApi {

    interface CertService {
        @POST("bas/ridecode/sdk/cert")
        Observable<BaseResponse<CertInfo>> applyCert(@HeaderMap Map<String, String> headerMap, @Body String bodyStr);
    }

    /**
     * @param sign 应用凭证的签名：MD5(appId + userId + cardId + serviceScope + appKey)
     */
    public static Observable<BaseResponse<CertInfo>> applyCert(String appId, String userId, String cardId,
                                                               String serviceScope, String sign) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("user_id", userId);
        map.put("card_id", cardId);
        map.put("service_scope", serviceScope);
        map.put("sign", sign);
        // The body string is built once and used for both the headers and the body, so the two
        // always match.
        String bodyStr = mapToJson(map);
        return getService(BwtHttpManager.GATEWAY, CertService.class).applyCert(getHeaderMap(bodyStr), bodyStr);
    }
}
