/*
 * Retrofit interface for the shared page-configuration and version-check calls. Each POST takes a
 * caller-built header map and an already serialized JSON body string. It emits the raw Gson tree
 * inside BaseResponse for the caller to map.
 */
package com.torderix.metro.basebiz.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface CommBizService {

    /** 页面的配置组 */
    @POST("bas/module/v3/queryByPageId")
    Observable<BaseResponse<JsonArray>> getModuleInfoByPageIdV3(@HeaderMap Map<String, String> headerMap, @Body String bodyStr);

    /** 是否有新版本 */
    @POST("bas/app/version/check")
    Observable<BaseResponse<JsonObject>> checkVersion(@HeaderMap Map<String, String> headerMap, @Body String bodyStr);
}
