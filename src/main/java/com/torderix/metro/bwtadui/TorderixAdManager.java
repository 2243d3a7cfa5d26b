package com.torderix.metro.bwtadui;

import com.torderix.metro.logger.Logger;

/**
 * 广告模块的入口。广告服务不在本应用内（见 README）：这里只记下广告服务器的域名。
 */
public class TorderixAdManager {

    private static final TorderixAdManager INSTANCE = new TorderixAdManager();

    private String mReleaseDomain;

    public static TorderixAdManager getInstance() {
        return INSTANCE;
    }

    public void setReleaseDomain(String adDomain) {
        mReleaseDomain = adDomain;
        Logger.d("Ad", "TorderixAdManager", "setReleaseDomain", adDomain);
    }
}
