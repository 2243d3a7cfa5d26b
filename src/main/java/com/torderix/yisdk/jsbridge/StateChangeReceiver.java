/*
 * Logs bluetooth, network and NFC state broadcasts to the SDK log and does nothing else; which of
 * them arrive depends on the filter it is registered with, and other actions are ignored.
 * Bluetooth and NFC states are logged as raw int codes, while for network changes it reads the
 * current connectivity instead of the broadcast's extras.
 */
package com.torderix.yisdk.jsbridge;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;

import com.torderix.common.core.util.SdkLog;
import com.torderix.metro.tools.NetUtil;

/**
 * 混合页所在期间的蓝牙、网络与 NFC 状态变化，记入 SDK 日志。
 */
public class StateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            SdkLog.i("{StateChangeReceiver} 蓝牙状态：" + intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            SdkLog.i("{StateChangeReceiver} 网络" + (NetUtil.isConnected(context) ? "已连接" : "已断开"));
        } else if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(action)) {
            SdkLog.i("{StateChangeReceiver} NFC 状态：" + intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF));
        }
    }
}
