/*
 * Process-wide singleton that stores the ad server domain and writes ad events to the debug log
 * under the Ad tag. Events are only logged and go nowhere else.
 */
package com.torderix.metro.bwtadui;

import com.torderix.metro.logger.Logger;

/**
 * 广告模块的入口。广告服务不在本应用内（见 README）：这里记下广告服务器的域名，
 * 广告的曝光与点击记入日志。
 */
public class TorderixAdManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final TorderixAdManager INSTANCE = new TorderixAdManager();

    private String mReleaseDomain;

    public static TorderixAdManager getInstance() {
        return INSTANCE;
    }

    public void setReleaseDomain(String adDomain) {
        mReleaseDomain = adDomain;
        Logger.d("Ad", "TorderixAdManager", "setReleaseDomain", adDomain);
    }

    /**
     * 记一条广告日志：eventType 1 为曝光，2 为点击。
     */
    public void addLogs(int eventType, String advertisementId, String position, String adMaterielId) {
        // Only type 2 reads as click; any other value, such as 1 or 0, is logged as exposure.
        Logger.d("Ad", "TorderixAdManager", "addLogs", (eventType == 2 ? "click" : "exposure")
                + " ad=" + advertisementId + " position=" + position + " materiel=" + adMaterielId);
    }
}
