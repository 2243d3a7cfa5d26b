/*
 * Builds the upload call that sends the user's menu order to the gateway service.
 */
package com.torderix.metro.homebusiness.api;

import com.google.gson.Gson;
import com.torderix.metro.homebusiness.model.UserCustomMenuData;
import com.torderix.metro.network.BaseApi;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SuHomeApi extends BaseApi {

    public static Observable<BaseResponse<Boolean>> uploadUserGroup(UserCustomMenuData menuData) {
        // Serialized once, so the header map and the request body are built from the same string.
        String bodyStr = new Gson().toJson(menuData);
        // Runs on the IO scheduler and delivers results on the Android main thread; no request is
        // sent until something subscribes.
        return getService(BwtHttpManager.GATEWAY, SuHomeService.class)
                .uploadUserGroup(getHeaderMap(bodyStr), bodyStr)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
