/*
 * Retrofit declaration of the menu-order upload. The caller supplies the headers and the
 * serialized body, and the response carries a Boolean result.
 */
package com.torderix.metro.homebusiness.api;

import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface SuHomeService {

    /** 保存用户的菜单排序 */
    @POST("bas/module/v3/uploadUserGroup")
    Observable<BaseResponse<Boolean>> uploadUserGroup(@HeaderMap Map<String, String> headerMap, @Body String bodyStr);
}
