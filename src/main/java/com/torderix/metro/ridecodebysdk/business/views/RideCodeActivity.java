/*
 * Hosts the ride-code fragment and relays connectivity changes. The fragment is added once, with
 * the service id taken from the launch intent. A connectivity receiver registered in onCreate and
 * unregistered in onDestroy posts a NETWORK DeviceStateChangeEvent, ON or OFF, on each broadcast.
 */
package com.torderix.metro.ridecodebysdk.business.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.business.views.fragment.RideCodeFragment;
import com.torderix.metro.sharedata.event.DeviceStateChangeEvent;
import com.torderix.metro.tools.NetUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 乘车码页面：承载 RideCodeFragment，serviceid 取自启动参数（桌面快捷方式为 "01"）。
 * 页面打开期间网络连上或断开时发出 DeviceStateChangeEvent；按设置禁止截屏录屏。
 */
public class RideCodeActivity extends BaseActivity {

    private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State is re-read with NetUtil on each broadcast instead of being taken from the
            // intent, so every event reflects the connectivity at that moment.
            EventBus.getDefault().post(new DeviceStateChangeEvent(DeviceStateChangeEvent.StateType.NETWORK,
                    NetUtil.isConnected(context) ? DeviceStateChangeEvent.State.ON : DeviceStateChangeEvent.State.OFF));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.ride_activity_ride_code;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.ride_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the window first appears.
        if (RideCodeManager.isFlagSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // After recreation the fragment manager restores the earlier fragment, so adding again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ride_fragment_container, RideCodeFragment.newInstance(getIntent().getStringExtra(RideCodeFragment.KEY_SERVICE_ID)))
                    .commit();
        }
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNetReceiver);
        super.onDestroy();
    }
}
