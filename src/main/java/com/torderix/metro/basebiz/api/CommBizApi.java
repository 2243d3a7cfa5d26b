/*
 * Gateway calls for page configuration and version checks. Each call builds a JSON body from a
 * map, builds the headers from that same body through BaseApi, and subscribes on the IO scheduler.
 */
package com.torderix.metro.basebiz.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CommBizApi extends BaseApi {

    /**
     * 页面的配置组，原样的 JSON 数组：新版与旧版实体都从它读出。
     */
    public static Observable<BaseResponse<JsonArray>> getModuleInfoByPageIdV3(String pageId) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_id", pageId);
        // The headers and the request body come from this one string, so they describe the same
        // content.
        String bodyStr = mapToJson(map);
        return getService(BwtHttpManager.GATEWAY, CommBizService.class)
                .getModuleInfoByPageIdV3(getHeaderMap(bodyStr), bodyStr)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 当前版本是否有更新：result 中 needUpdate、latestVersion、description、downloadUrl。
     */
    public static Observable<BaseResponse<JsonObject>> checkVersion(String version) {
        Map<String, Object> map = new HashMap<>();
        // The platform is fixed to android, and version is the caller-supplied installed version.
        map.put("platform", "android");
        map.put("version", version);
        String bodyStr = mapToJson(map);
        return getService(BwtHttpManager.GATEWAY, CommBizService.class)
                .checkVersion(getHeaderMap(bodyStr), bodyStr)
                .subscribeOn(Schedulers.io());
    }
}
