/*
 * Fetches a page's module configuration groups from the gateway and reports every outcome as one
 * ModuleGroupUpdateEvent posted on the main thread. Successful responses are cached as JSON text
 * in SharedPreferences under the page id, and on a request error the cached text is reused when
 * allowed. The same JSON is parsed into both the V3 and the older group entity lists, so
 * subscribers of either shape get the data.
 */
package com.torderix.metro.basebiz;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.api.CommBizApi;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.bas.ModuleGroupInfo;
import com.torderix.metro.basebiz.event.ModuleGroupUpdateEvent;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.SPUtil;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 页面配置：向网关取页面 id 的配置组，结果只以 ModuleGroupUpdateEvent 在主线程发出。
 */
public class CommBizManager {

    private static final CommBizManager INSTANCE = new CommBizManager();

    public static CommBizManager getInstance() {
        return INSTANCE;
    }

    /**
     * 取到的配置组存下；取不到时 useCache 为 true 则发出上次存下的，否则发出空列表。
     */
    public void getModuleInfoByPageIdV3(Context context, String pageId, boolean useCache) {
        // The application context is captured so the callbacks hold no activity while the request
        // runs.
        Context appContext = context.getApplicationContext();
        CommBizApi.getModuleInfoByPageIdV3(pageId).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseApiResultConsumer<BaseResponse<JsonArray>>() {
            @Override
            protected void handleResult(BaseResponse<JsonArray> result) throws Exception {
                // A success with a null result becomes an empty array. A failed response is posted
                // as empty and is not cached, which leaves the previous cache intact.
                JsonArray groups = result.isSuccessfull() && result.getResult() != null ? result.getResult() : new JsonArray();
                if (result.isSuccessfull()) {
                    SPUtil.put(appContext, CacheHelper.CACHE_FILE, pageId, groups.toString());
                }
                post(pageId, groups.toString());
            }
        }, new BaseApiErrorConsumer<Throwable>(appContext, null) {
            @Override
            protected void handleError(Throwable e, boolean isToast) throws Exception {
                super.handleError(e, isToast);
                Logger.w("BaseBiz", "CommBizManager", "getModuleInfoByPageIdV3", pageId + " " + e.getMessage());
                // Example: with useCache true and nothing stored, this is null, so "[]" is posted.
                String cached = useCache ? SPUtil.getString(appContext, CacheHelper.CACHE_FILE, pageId) : null;
                post(pageId, cached == null ? "[]" : cached);
            }
        });
    }

    /**
     * Parses the same text twice with Gson, once for each entity list type.
     */
    private static void post(String pageId, String groupsJson) {
        Gson gson = new Gson();
        List<ModuleGroupV3> groups = gson.fromJson(groupsJson, new TypeToken<List<ModuleGroupV3>>() {
        }.getType());
        List<ModuleGroupInfo> groupInfos = gson.fromJson(groupsJson, new TypeToken<List<ModuleGroupInfo>>() {
        }.getType());
        EventBus.getDefault().post(new ModuleGroupUpdateEvent(pageId, groups, groupInfos));
    }
}
