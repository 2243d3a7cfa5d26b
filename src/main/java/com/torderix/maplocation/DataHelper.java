/*
 * Returns the last known fix from the first enabled provider that has one. It falls back to 0,0
 * when none has a fix or when location permission is missing.
 */
package com.torderix.maplocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 设备最近一次的定位；没有定位时为 0,0，不为 null。
 */
public class DataHelper {

    public static TorderixLatLng getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Providers are tried in the order the system lists them; the first non-null fix wins
            // even if a later provider holds a newer one.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new TorderixLatLng(location.getLatitude(), location.getLongitude());
                }
            }
        } catch (SecurityException e) {
            // 未授予定位权限
        }
        return new TorderixLatLng(0, 0);
    }
}
