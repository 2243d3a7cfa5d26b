/*
 * Retrofit interface with four POST endpoints, each taking a header map and a prebuilt JSON string
 * as the body. Each returns an RxJava Observable of the BaseResponse wrapper, and BusinessApi
 * supplies the headers and the bodies.
 */
package com.torderix.business.api;

import com.torderix.business.model.AccountResponse;
import com.torderix.business.model.RecommendGoodsResponse;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface BusinessService {

    /**
     * The body carries page and coordinates; the goods endpoint below also adds cateId.
     */
    @POST("bff/app/index/recommend")
    Observable<BaseResponse<RecommendGoodsResponse>> getRecommendGoodsList(@HeaderMap Map<String, String> header, @Body String data);


    @POST("bff/app/index/goods")
    Observable<BaseResponse<RecommendGoodsResponse>> getGoodsList(@HeaderMap Map<String, String> header, @Body String data);


    @POST("bff/app/gateways/app/report/v1/see")
    Observable<BaseResponse<Boolean>> reportSpu(@HeaderMap Map<String, String> header, @Body String data);


    @POST("bff/app/index/account")
    Observable<BaseResponse<AccountResponse>> getPointSendAndCarBen(@HeaderMap Map<String, String> header,
                                                                    @Body String data);


}
