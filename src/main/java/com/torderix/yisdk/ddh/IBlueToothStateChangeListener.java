/*
 * Single-method listener that receives a bluetooth state as an int code.
 */
package com.torderix.yisdk.ddh;

/**
 * 蓝牙状态变化。
 */
public interface IBlueToothStateChangeListener {

    void OnBlueToothStateChange(int state);
}
