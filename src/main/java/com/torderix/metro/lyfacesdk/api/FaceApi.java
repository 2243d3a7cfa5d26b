/*
 * Builds the four face requests against FaceService: query, open, close and status change. Each
 * one puts its arguments into a map, turns the map into a JSON body string, derives the request
 * headers from that same string, and returns an Observable. That Observable runs the call on the
 * IO scheduler and delivers results on the Android main thread. The service is looked up through a
 * static strategy key, so setStrategyKey changes the endpoint choice for every later call.
 */
package com.torderix.metro.lyfacesdk.api;

import com.torderix.metro.lyfacesdk.api.entity.FaceQueryInfo;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class FaceApi extends BaseApi{
    /**
     * Defaults to the gateway strategy and is static, so one value is shared by all callers.
     */
    private static String strategyKey = BwtHttpManager.GATEWAY;

    public static void setStrategyKey(String strategyKey) {
        FaceApi.strategyKey = strategyKey;
    }

    private static FaceService getService(){
        return getService(strategyKey, FaceService.class);
    }

    /**
     * 人脸状态查询
     * @param cardId
     * @return
     */
    public static Observable<BaseResponse<FaceQueryInfo>> faceQuery(String cardId) {
        Map<String, Object> map = new HashMap<>();
        map.put("card_id", cardId);
        // The body is serialized once, and the same string is both handed to getHeaderMap and
        // sent, so headers computed from it match what is posted.
        String bodyStr=mapToJson(map);
        Map<String,String> headerMap=getHeaderMap(bodyStr);
        return getService().faceQuery(headerMap,bodyStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 人脸信息开通
     * @param cardId
     * @param face_image
     * @return
     */
    public static Observable<BaseResponse<FaceQueryInfo>> faceOpen(String cardId, String face_image) {
        Map<String, Object> map = new HashMap<>();
        map.put("card_id", cardId);
        // The image goes into the body under face_image as given; this method does no encoding of
        // its own.
        map.put("face_image",face_image);
        String bodyStr=mapToJson(map);
        Map<String,String> headerMap=getHeaderMap(bodyStr);
        return getService().faceOpen(headerMap,bodyStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 人脸下线
     * @param cardId
     * @return
     */
    public static Observable<BaseResponse<FaceQueryInfo>> faceClose(String cardId) {
        Map<String, Object> map = new HashMap<>();
        map.put("card_id", cardId);
        String bodyStr=mapToJson(map);
        Map<String,String> headerMap=getHeaderMap(bodyStr);
        return getService().faceClose(headerMap,bodyStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 人脸状态修改
     * @param cardId
     * @param biz_status
     * @return
     */
    public static Observable<BaseResponse<FaceQueryInfo>> faceChangeStatus(String cardId, String biz_status) {
        Map<String, Object> map = new HashMap<>();
        map.put("card_id", cardId);
        // biz_status goes into the body as given, with no check on its value here.
        map.put("biz_status",biz_status);
        String bodyStr=mapToJson(map);
        Map<String,String> headerMap=getHeaderMap(bodyStr);
        return getService().faceChangeStatus(headerMap,bodyStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
