/*
 * Builds the two ride-code validation requests against the gateway. Each one puts its fields in a
 * map, always adding the card id from RideCodeManager, and serializes the map to a JSON string. It
 * then posts that string through the RideCodeService proxy, with headers built from the same
 * string.
 */
package com.torderix.metro.ridecodebysdk.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 乘车码的校验接口，线程由调用方指定。
 */
public class RideCodeApi extends BaseApi {

    /**
     * @param riskCode 风控场景：RideCodeManager.getRishCode()
     */
    public static Observable<BaseResponse<ValidateResult>> preValidate(String serviceId, String riskCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("service_id", serviceId);
        map.put("risk_code", riskCode);
        map.put("card_id", RideCodeManager.getCardId());
        String bodyStr = mapToJson(map);
        // Nothing is scheduled here; the request runs only when the caller subscribes to the
        // returned Observable.
        return getService(BwtHttpManager.GATEWAY, RideCodeService.class).preValidate(getHeaderMap(bodyStr), bodyStr);
    }

    /**
     * Same body as preValidate without risk_code: only service_id and card_id are sent.
     */
    public static Observable<BaseResponse<TripValidateResult>> tripValidate(String serviceId) {
        Map<String, Object> map = new HashMap<>();
        map.put("service_id", serviceId);
        map.put("card_id", RideCodeManager.getCardId());
        String bodyStr = mapToJson(map);
        return getService(BwtHttpManager.GATEWAY, RideCodeService.class).tripValidate(getHeaderMap(bodyStr), bodyStr);
    }
}
