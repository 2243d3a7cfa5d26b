/*
 * Static entry points that build JSON request bodies with Gson, attach headers from
 * BaseApi.getHeaderMap and call BusinessService. The service is obtained from BaseApi under a
 * strategy key. Each returned Observable subscribes on the io scheduler and delivers on the
 * Android main thread, so subscribers can touch views directly. The goods list calls read the
 * stored location and send the coordinates as strings, with an empty string when the longitude is
 * 0.
 */
package com.torderix.business.api;

import com.torderix.business.model.AccountResponse;
import com.torderix.business.model.RecommendGoodsResponse;
import com.torderix.business.model.ReportSeeData;
import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.DataHelper;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class BusinessApi extends BaseApi {

    /**
     * Called once per request to fetch the service bound to a fixed strategy key through
     * BaseApi.getService.
     */
    private static BusinessService getHomeService() {
        return getService("suzhou_http_strategy", BusinessService.class);
    }


    /**
     * 首页账户信息接口：积分，余额,七送一，碳账户
     */
    public static Observable<BaseResponse<AccountResponse>>
    getPointSendAndCarBen() {
        // The account endpoint takes no parameters, so the body is the JSON of an empty map, "{}".
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        String httpBody = gson.toJson(map);

        Map<String, String> header = getHeaderMap(null);
        return getHomeService().getPointSendAndCarBen(header, httpBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 有推荐
     */
    public static Observable<BaseResponse<RecommendGoodsResponse>> getRecommendGoodsList(int page) {
        // The location is read from DataHelper using the application context held by the
        // BwtHttpManager singleton.
        TorderixLatLng latLng = DataHelper.getLocation(BwtHttpManager.getInstance()
                .getApplicationContext());

        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        // Page is stored as an Integer, so Gson writes it as a JSON number; the coordinates below
        // become JSON strings.
        map.put("page", page);
        // A longitude of exactly 0 is treated as missing and sent as ""; otherwise string
        // concatenation turns 120.6 into "120.6".
        if (latLng.longitude == 0d) {
            map.put("longitude","");
        } else {
            map.put("longitude", "" + latLng.longitude);
        }
        if (latLng.longitude == 0d) {
            map.put("latitude","");
        } else {
            map.put("latitude", "" + latLng.latitude);
        }
        String httpBody = gson.toJson(map);
        Map<String, String> header = getHeaderMap(null);
        return getHomeService().getRecommendGoodsList(header, httpBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 无推荐商品
     */
    public static Observable<BaseResponse<RecommendGoodsResponse>> getGoodsList(int page, String cateId) {
        TorderixLatLng latLng = DataHelper.getLocation(BwtHttpManager.getInstance()
                .getApplicationContext());
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        map.put("page", page);
        // cateId is put as given; Gson skips null map values by default, so a null cateId leaves
        // the key out of the body.
        map.put("cateId", cateId);
        if (latLng.longitude == 0d) {
            map.put("longitude","");
        } else {
            map.put("longitude", "" + latLng.longitude);
        }
        if (latLng.longitude == 0d) {
            map.put("latitude","");
        } else {
            map.put("latitude", "" + latLng.latitude);
        }

        String httpBody = gson.toJson(map);

        Map<String, String> header = getHeaderMap(null);
        return getHomeService().getGoodsList(header, httpBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<BaseResponse<Boolean>> reportSpu(ReportSeeData data) {
        Gson gson = new Gson();

        // The report object is serialized directly rather than through a map, so its own fields
        // form the body.
        String httpBody = gson.toJson(data);

        Map<String, String> header = getHeaderMap(null);
        return getHomeService().reportSpu(header, httpBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
