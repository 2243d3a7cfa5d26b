/*
 * Retrofit interface for the face endpoints. Each method POSTs a prebuilt string body to a path
 * relative to the chosen base URL, adds every entry of the header map as a request header, and
 * decodes the reply into a BaseResponse wrapping FaceQueryInfo.
 */
package com.torderix.metro.lyfacesdk.api;

import com.torderix.metro.lyfacesdk.api.entity.FaceQueryInfo;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface FaceService {

    @POST("bas/face/query")
    Observable<BaseResponse<FaceQueryInfo>> faceQuery(@HeaderMap Map<String,String> headerMap,@Body String bodyStr);

    @POST("bas/face/open")
    Observable<BaseResponse<FaceQueryInfo>> faceOpen(@HeaderMap Map<String,String> headerMap,@Body String bodyStr);

    @POST("bas/face/close")
    Observable<BaseResponse<FaceQueryInfo>> faceClose(@HeaderMap Map<String,String> headerMap,@Body String bodyStr);

    @POST("bas/face/changeFaceStatus")
    Observable<BaseResponse<FaceQueryInfo>> faceChangeStatus(@HeaderMap Map<String,String> headerMap,@Body String bodyStr);

}
