/*
 * Mutable latitude and longitude pair, filled from Location values in degrees.
 */
package com.torderix.maplocation;

/**
 * 经纬度。
 */
public class TorderixLatLng {
    public double latitude;
    public double longitude;

    public TorderixLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
