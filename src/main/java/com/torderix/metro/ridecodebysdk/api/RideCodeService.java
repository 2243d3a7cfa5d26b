/*
 * Retrofit contract for three gateway POST endpoints. Each one takes a header map built by the
 * caller and a request body that is already serialized to a string. Each emits the parsed
 * BaseResponse wrapping a validation or auth-status entity.
 */
package com.torderix.metro.ridecodebysdk.api;

import com.torderix.metro.ridecodebysdk.entity.AuthStatusEntity;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Instances come from BaseApi.getService with the GATEWAY base, as RideCodeApi and UserAuthApi
 * show.
 */
public interface RideCodeService {

    /** 乘车前风控校验 */
    @POST("bas/ridecode/preValidate")
    Observable<BaseResponse<ValidateResult>> preValidate(@HeaderMap Map<String, String> headerMap, @Body String bodyStr);

    /** 行程检查（易通行） */
    @POST("bas/ridecode/tripValidate")
    Observable<BaseResponse<TripValidateResult>> tripValidate(@HeaderMap Map<String, String> headerMap, @Body String bodyStr);

    /** 用户的实名认证状态 */
    @POST("bas/user/authStatus")
    Observable<BaseResponse<AuthStatusEntity>> authStatus(@HeaderMap Map<String, String> headerMap, @Body String bodyStr);
}
