/*
 * Reports a completed gate pass with station, direction, isbom flag and time.
 */
package com.torderix.yisdk.ddh;

/**
 * 闸机开门：进出站交易完成。
 */
public interface OnServiceBlueToothTaskListener {

    void OpenDoorSuccess(String stationName, boolean isIN, boolean isbom, long time);
}
