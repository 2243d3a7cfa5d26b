/*
 * Application-wide singleton that asks the system for one location update from the first enabled
 * provider and only logs the result. It keeps the application context, so the static instance
 * holds no activity. The fix is read afterwards through DataHelper, which uses the system's last
 * known location.
 */
package com.torderix.maplocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.torderix.metro.logger.Logger;

/**
 * 定位：向系统请求一次定位，结果由 DataHelper.getLocation 读出。没有定位设备或权限时不定位。
 */
public class TorderixLocation {

    @SuppressLint("StaticFieldLeak")
    private static TorderixLocation sInstance;

    private final Context mContext;

    private TorderixLocation(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TorderixLocation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TorderixLocation(context);
        }
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only the first enabled provider is used: both the success path and the permission-denied
        // path return, so later providers are never tried.
        for (String provider : manager.getProviders(true)) {
            try {
                // The listener runs on the main looper and only logs; no result is stored here.
                manager.requestSingleUpdate(provider, location -> Logger.d("Location", "TorderixLocation",
                        "startLocation", provider + " " + location.getLatitude() + "," + location.getLongitude()), Looper.getMainLooper());
                return;
            } catch (SecurityException e) {
                Logger.w("Location", "TorderixLocation", "startLocation", "未授予定位权限");
                return;
            }
        }
        // Reached only when the system reports no enabled providers.
        Logger.w("Location", "TorderixLocation", "startLocation", "没有可用的定位");
    }
}
