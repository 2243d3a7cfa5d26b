/*
 * Hosts a HybridFragment web page and relays native events to its JS bridge. onCreate may build,
 * by reflection, a QR-code helper that gets this activity as all six of its callbacks. It then
 * builds a HybridConfig from the fields, adds a fragment or reuses a restored one, and registers a
 * receiver for Bluetooth, connectivity and NFC changes. Each event reaches the fragment's
 * EventDispatcher only when a handler with the matching name is registered. Location-permission
 * results reach callers through a callback map keyed by RequestKey.
 */
package com.torderix.yisdk.jsbridge.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.torderix.common.core.function.check.ObjectChecker;
import com.torderix.common.core.image.BitmapUtils;
import com.torderix.common.core.util.NullUtils;
import com.torderix.common.core.util.SdkLog;
import com.torderix.yisdk.R;
import com.torderix.yisdk.manager.PageManager;
import com.torderix.yisdk.ddh.DDHQrCodeConfig;
import com.torderix.yisdk.ddh.IBlueToothStateChangeListener;
import com.torderix.yisdk.ddh.IDDHGetQrCodeStart;
import com.torderix.yisdk.ddh.IGetInfoFromDDHServer;
import com.torderix.yisdk.ddh.OnServiceBlueToothTaskListener;
import com.torderix.yisdk.ddh.QrCodeFailCallBack;
import com.torderix.yisdk.ddh.QrCodeSuccessCallBack;
import com.torderix.yisdk.jsbridge.StateChangeReceiver;
import com.torderix.yisdk.jsbridge.callback.ResultCallback;
import com.torderix.yisdk.jsbridge.event.EventDispatcher;
import com.torderix.yisdk.jsbridge.model.HybridConfig;
import com.torderix.yisdk.jsbridge.util.StatusBarUtils;
import com.torderix.yisdk.webview.BwtQrCodeWebviewActivity;
import com.torderix.yisdk.webview.QrCodeResultBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BwtYXHybirdActivity extends FragmentActivity
        implements View.OnClickListener, IBlueToothStateChangeListener, IGetInfoFromDDHServer, OnServiceBlueToothTaskListener,
        QrCodeFailCallBack, QrCodeSuccessCallBack {
    private static final String TAG = BwtYXHybirdActivity.class.getSimpleName();
    /**
     * Static, so one config is shared by every instance and is set through setQrCodeConfig.
     */
    public static DDHQrCodeConfig qrCodeConfig;
    /**
     * Holds one callback per key; putCallback replaces any earlier callback for the same key.
     */
    private Map<RequestKey, ResultCallback> callbacks = new HashMap<>();
    /**
     * Passed as a whole to requestPermissions with request code 321.
     */
    private String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    private PageManager helper;
    private String url;
    private String title;
    private HybridFragment fragment;
    /**
     * Parsed by initConfig; only a digits-only string is used, otherwise portrait.
     */
    private String orientation;
    private boolean needCache;
    private boolean showTitleBar;
    private HybridConfig config;
    private IDDHGetQrCodeStart qrCodeStarter;
    /**
     * Registered with three filters in onCreate; the single unregisterReceiver in onDestroy
     * removes all three registrations.
     */
    private StateChangeReceiver receiver;


    /**
     * FINE_LOACTION is the only key this class reads back, in onRequestPermissionsResult.
     */
    public enum RequestKey {
        FINE_LOACTION,
        GETDDHQRCODE,
        GETDDHAUTHINFO,
        WECHATSIGNBACK
    }

    public static void setQrCodeConfig(DDHQrCodeConfig config) {
        BwtYXHybirdActivity.qrCodeConfig = config;
    }

    /**
     * Reports true when the checked object is null.
     */
    private ObjectChecker locationCallback = object -> isNull(object);

    private boolean hideNavigationBar = false;



    public static DDHQrCodeConfig getQrCodeConfig() {
        return qrCodeConfig;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private boolean showLoadingView = false;
    /**
     * Translucent white on API 23+, where applyStatusBar also sets dark status-bar icons;
     * translucent black below that.
     */
    private int statusBarColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.base_white_translucent : R.color.base_black_translucent;

    public IDDHGetQrCodeStart getQrCodeStarter() {
        return qrCodeStarter;
    }

    public void putCallback(RequestKey key, ResultCallback callback) {
        callbacks.put(key, callback);
    }

    public int getLayoutId() {
        return R.layout.yxsdk_jsbridge_activity_web;
    }

    public PageManager getHelper() {
        return helper;
    }

    public HybridFragment getFragment() {
        return fragment;

    }

    // Returns 1 when the fine location permission is granted, otherwise 0
    public int checkLocationPermission() {
        // Reads the current grant state rather than a cached value, so repeated calls reflect
        // revocations.
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        logDebug("checkSelfLocationPermission ,   " + (checkSelfPermission == PackageManager.PERMISSION_GRANTED ? 1 : 0));
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    public void requestLocationPermission() {
        logDebug("startRequestPermission    ");
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // When the permission is already granted no request is made, so onRequestPermissionsResult
        // is not called and a stored FINE_LOACTION callback stays in the map.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, permissions, 321);
    }


    @Override
    public void needGetInfoFromDDHServer(Map<String, String> messageMap) {  //发通知，激活获取信息接口
        // Reaches the dispatcher through the fragment, so the fragment must already be set by
        // onCreate.
        HybridFragment fragment = getFragment();
        EventDispatcher dispatcher = fragment.getBridge().getEventDispatcher();
        // Only triggers the request when the page has registered a TapGetDDhInfo handler;
        // otherwise the notice is dropped.
        if (dispatcher.hasHandler("TapGetDDhInfo")) {
            dispatcher.requestDdhInfo();
        }
    }


    @Override
    public void OnBlueToothStateChange(int state) {

    }

    @Override
    public void OpenDoorSuccess(String stationName, boolean isIN, boolean isbom, long time) { //地铁交易信息

        HybridFragment fragment = this.getFragment();
        EventDispatcher dispatcher = fragment.getBridge().getEventDispatcher();
        if (dispatcher.hasHandler("ReceiveDDHInOutStationNotice")) {
            Map<String, String> data = new HashMap<>();
            data.put("isIN", Boolean.toString(isIN));
            data.put("isbom", Boolean.toString(isbom));
            data.put("stationName", stationName);
            data.put("time", Long.toString(time));
            dispatcher.sendStationNotice(data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        this.unregisterReceiver(this.receiver);
        if (null != qrCodeStarter) {
            // Drops the reference to the reflectively built helper so it is not held past
            // destruction.
            qrCodeStarter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is built first, before the page manager, layout and fragment exist.
        if (BwtQrCodeWebviewActivity.isDdhSdkExist()) {
            initDdhSdk();
        }
        helper = PageManager.create(this);
        // The url comes only from the launching intent's "url" extra.
        url = getIntent().getStringExtra("url");
        // The layout must be set before applyStatusBar and before the fragment is added into
        // R.id.layout_content.
        setContentView(getLayoutId());
        applyStatusBar();
        initConfig();
        // On a fresh start a new fragment is added; after recreation the FragmentManager has
        // already restored it, so it is looked up instead of being added twice.
        if (savedInstanceState == null) {
            loadFragment();
        } else {
            setFragment((HybridFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content));
        }
        this.receiver = new StateChangeReceiver();
        this.registerReceiver(this.receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        this.registerReceiver(this.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.registerReceiver(this.receiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
    }

    private void applyStatusBar() {
        // API 21 and below return here, so the color is applied only from API 22 and the light
        // icon flag only from API 23.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.setColor(this, statusBarColor);
    }

    private void initConfig() {
        // E.g. "1" gives 1, while null, "" or "-1" (not digits only) give portrait; a digit string
        // too long for int makes parseInt throw.
        int orientationValue = (TextUtils.isEmpty(orientation) || !TextUtils.isDigitsOnly(orientation)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : Integer.parseInt(orientation);
        config = new HybridConfig();
        config.setUrl(url);
        config.setTitle(title);
        config.setOrientation(orientationValue);
        config.setNeedCache(needCache);
        config.setShowTitleBar(showTitleBar);
        config.setHideNavigationBar(hideNavigationBar);
        config.setShowLoadingView(showLoadingView);
    }

    private void loadFragment() {
        // The field is set before the transaction so getFragment returns it at once, even before
        // commit runs.
        setFragment(HybridFragment.newInstance(config));
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, getFragment()).commit();
    }

    private void setFragment(HybridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bridge sees the result before the superclass forwards it to fragments.
        getFragment().getBridge().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Lets the fragment handle back, e.g. web history; the activity closes itself only when
        // there is no fragment.
        if (getFragment() != null) {
            getFragment().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
    }


    private void initDdhSdk() {   //这里成功之后就可以监听到扫码函数了，返回二维码
        logDebug("~~DDH~~ sdk is exist! ");
        try {
            // Loaded by name so the helper class only needs to exist at runtime; its constructor
            // must take exactly these six parameter types.
            Class<?> helperClass = Class.forName("com.torderix.yisdk.ddhnew.DDHuiActivityHelperNew");
            Constructor helperConstructor = helperClass.getConstructor(Activity.class,
                    IGetInfoFromDDHServer.class, QrCodeSuccessCallBack.class,
                    QrCodeFailCallBack.class, IBlueToothStateChangeListener.class, OnServiceBlueToothTaskListener.class);
            // This activity fills every role: Activity, info requester, QR success and failure
            // callbacks, Bluetooth listener and task listener.
            qrCodeStarter = (IDDHGetQrCodeStart) helperConstructor.newInstance(this, this, this, this, this, this);
            logDebug("~~DDH~~ DDHBridge setup success!!! hybrid");


        } catch (ClassNotFoundException e) {
            this.logDebug("~~DDH~~ ClassNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            this.logDebug("~~DDH~~ NoSuchMethodException " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            this.logDebug("~~DDH~~ IllegalAccessException " + e.getMessage());
            e.printStackTrace();
        } catch (InstantiationException e) {
            this.logDebug("~~DDH~~ InstantiationException " + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            this.logDebug("~~DDH~~ InvocationTargetException " + e.getMessage());
            e.printStackTrace();
        }
    }

    private static final void logDebug(String str) {
        // Prefixes every message so this activity's lines can be filtered in the SDK log.
        SdkLog.i("{BwtHyYxActivity}  " + str);
    }


    @Override
    protected void onPause() {
        // The helper and the page manager are paused before the superclass pause.
        if (qrCodeStarter != null) {
            qrCodeStarter.onPause();
        }
        if (getHelper() != null) {
            getHelper().onPause();
        }

        super.onPause();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onFail(String code, String errMsg) {
        HybridFragment fragment = this.getFragment();
        EventDispatcher dispatcher = fragment.getBridge().getEventDispatcher();
        if (dispatcher.hasHandler("ReceiveDDHQrCodeError")) {
            Map<String, String> data = new HashMap<>();
            data.put("code", code);
            data.put("msg", errMsg);
            dispatcher.sendQrCodeResult(data);
        }
    }


    @Override
    public void onReceive(Bitmap qrCodeBmp) {
        // A null bitmap is reported as an error event with a fixed code and message instead of
        // being converted.
        if (NullUtils.isNull(qrCodeBmp)) {
            HybridFragment fragment = this.getFragment();
            EventDispatcher dispatcher = fragment.getBridge().getEventDispatcher();
            if (dispatcher.hasHandler("ReceiveDDHQrCodeError")) {
                Map<String, String> data = new HashMap<>();
                data.put("code", "ddhbitmapisnull");
                data.put("msg", "返回的二维码图片为空!");
                dispatcher.sendQrCodeResult(data);
            }
        } else {
            // Turns the bitmap into a data string, which QrCodeResultBuilder wraps for the
            // ReceiveDDHQrCode handler.
            String qrCodeDataStr = BitmapUtils.toDataString(qrCodeBmp);
            logDebug("~~DDH~~ 请码成功! " + "获取二维码图片成功!");
            logDebug("qrCodeDataStr-> :" + qrCodeDataStr);
            HybridFragment fragment = this.getFragment();
            EventDispatcher dispatcher = fragment.getBridge().getEventDispatcher();
            if (dispatcher.hasHandler("ReceiveDDHQrCode")) {
                dispatcher.sendQrCodeResult(QrCodeResultBuilder.build(qrCodeDataStr));
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logDebug("onRequestPermissionsResult ");
        // Only results for the 321 request made in requestLocationPermission are handled here.
        if (requestCode != 321) {
            return;

        }
        // The callback gets the 1/0 value from checkLocationPermission rather than grantResults,
        // so it reflects the state after the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ResultCallback callback = callbacks.get(RequestKey.FINE_LOACTION);
            if (NullUtils.isNotNull(callback)) {
                callback.onResult(checkLocationPermission());
                // Removed after firing, so each stored callback runs at most once.
                callbacks.remove(RequestKey.FINE_LOACTION);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
        outState.putString("orientation", orientation);
        outState.putBoolean("needcache", needCache);
        // These two flags are saved as "1"/"0" strings, while needCache is saved as a boolean.
        outState.putString("hidenavigationbar", hideNavigationBar ? "1" : "0");
        outState.putString("showloadingview", showLoadingView ? "1" : "0");
    }


}
