/*
 * Holds the face SDK's web address and card id in static fields. init fills them from the shared
 * module configuration under facesdk paths, and the static getters return empty strings until init
 * runs.
 */
package com.torderix.metro.lyfacesdk;

import android.content.Context;

import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.modulemanager.BwtConfigPath;

import java.util.Map;

public class FaceSDKModule {

    private static String URL_WEB = "";
    private static String CARD_ID = "";

    public static String getUrlWeb() {
        return URL_WEB;
    }

    public static void setUrlWeb(String urlWeb) {
        URL_WEB = urlWeb;
    }

    public static String getCardId() {
        return CARD_ID;
    }

    public static void setCardId(String cardId) {
        CARD_ID = cardId;
    }

    public void init(Context context) {
        // A key missing from the config map gives null, and that null then replaces the empty
        // default.
        Map<String, String> configMap = BwtAutoModuleRegister.getInstance().getConfig();
        String webUrl = configMap.get(new BwtConfigPath().appPath("facesdk").appPath("webUrl").toString());
        String cardID = configMap.get(new BwtConfigPath().appPath("facesdk").appPath("cardId").toString());
        setUrlWeb(webUrl);
        setCardId(cardID);
    }
}
