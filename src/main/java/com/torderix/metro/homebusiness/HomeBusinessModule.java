/*
 * Prepares the home business manager at startup from the app config: the city id and name are set
 * first, then init loads the tab config that depends on them.
 */
package com.torderix.metro.homebusiness;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.sharedata.CityManager;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;

import java.util.Map;

public class HomeBusinessModule {
    public void init(Context context){
        Map<String,String> config = BwtAutoModuleRegister.getInstance().getConfig();
        String cityIdStr = config.get(new BwtConfigPath().appPath("appInfo").appPath("cityId").toString());
        String cityName = config.get(new BwtConfigPath().appPath("appInfo").appPath("cityName").toString());
        // An id that fails to parse is ignored, so the manager keeps its earlier city id; an empty
        // id falls back to the current city from CityManager.
        if (!TextUtils.isEmpty(cityIdStr)) {
            try {
                int cityid = Integer.parseInt(cityIdStr);
                HomeBusinessManager.getInstance().setCityId(cityid);
            } catch (Exception e) {
            }
        }else {
            HomeBusinessManager.getInstance().setCityId(CityManager.getCurrCityId());
        }
        HomeBusinessManager.getInstance().setCityName(cityName);
        HomeBusinessManager.getInstance().init(context);
    }
}
