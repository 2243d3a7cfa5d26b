/*
 * Launch activity that decides where the app goes when it starts. onCreate first drops duplicate
 * launches. It may then store server domains taken from a link intent, rebuild the home-screen
 * shortcuts, and send allowed msx-scheme deep links to the home page. If no link was handled and
 * no privacy prompt is pending, checkIntroduceAndSplash sets mNeedGoToIntro and then starts the
 * splash view, whose completion callback calls gotoNext. gotoNext routes to the intro or the home
 * page and finishes this activity. The privacy dialog's agree callback re-enters the same
 * checkIntroduceAndSplash path, so both routes share one flow.
 */
package com.torderix.metro.lanuch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.SplashView;
import com.torderix.metro.bwtadui.utils.BwtAdUtil;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.JumpPermissionUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.router.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * app 首次启动页
 */

public class LanuchActivity extends BaseActivity {
    /**
     * Splash ad view from the layout. It is null when the layout has no splash_view, and then the
     * flow calls gotoNext directly; the lifecycle overrides forward to it only when it is
     * non-null.
     */
    private SplashView mSplashView;
    /**
     * Written by needGotoIntro before the splash starts and read by gotoNext; it defaults to
     * false.
     */
    private boolean mNeedGoToIntro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought back, so finishing
        // here avoids running the launch flow again over a live app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0) {
            finish();
            return;
        }
        // A launcher MAIN intent arriving when this activity is not the task root means the app is
        // already running beneath it, so this extra copy finishes and the user returns to the
        // existing screens.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        /**
         * 扫码切换Ip具体地址
         * 该方法执行必须在gotoNext()之前
         **/
        Intent intent = getIntent();
        // Domain switching is opt-in through StartUpManager and reads the same intent that
        // handlerIntentScheme inspects next.
        if (null != intent) {
            if (StartUpManager.isSwitchIpAddress()) {
                handlerIntent(intent);
            }
        }

        // Shortcuts need ShortcutManager (API 25+) and are skipped while the current city id is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && CityManager.getCurrCityId() != 0) {
            getNewShortcutInfo();
        }

        /**
         * 当第三方调起 处理第三方的 scheme 跳转
         * 如果判断跳转 则 直接finish当前页面,并在此方法里面跳转至相应页面
         **/
        if (handlerIntentScheme(intent)) {
            // Returning here also skips the privacy check and the splash; the home page receives
            // the link through its "url" extra.
            finish();
            return;
        }

        // When this returns true, a dialog is open and checkIntroduceAndSplash is deferred to its
        // onAgree callback.
        if (checkNeedShowPrivacy()) {
            // 需要弹隐私弹窗
            return;
        }

        checkIntroduceAndSplash();
    }

    /**
     * Sets the intro flag and then either hands control to the splash view, whose callback calls
     * gotoNext, or calls gotoNext directly when the layout has no splash view. It is reached from
     * onCreate or from the privacy onAgree callback.
     */
    private void checkIntroduceAndSplash() {
        mSplashView = findViewById(R.id.splash_view);
        // 广告全屏模式
        if (StartUpManager.getLunchViewMode() == StartUpManager.LUNCH_MODE.MODE_FULL_SCREEN && mSplashView != null) {
            RelativeLayout.LayoutParams rparams;
            rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mSplashView.setLayoutParams(rparams);
        }

        // Must run before the splash is started, because the splash callback's gotoNext reads
        // mNeedGoToIntro.
        needGotoIntro();
        //需要广告配置
        if (mSplashView != null) {

            // A translucent status bar lets the splash draw behind the status bar on KitKat and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (StartUpManager.getLunchViewMode() == StartUpManager.LUNCH_MODE.MODE_FULL_SCREEN) {
                RelativeLayout.LayoutParams rparams;
                rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mSplashView.setLayoutParams(rparams);
            }

            // The lambda is the splash view's completion hook, and it calls gotoNext, which
            // navigates away and finishes this activity.
            mSplashView.setSpaceId(BwtAdUtil.getSplashAdspace(), 1, () -> gotoNext());
        } else {
            gotoNext();
        }
    }

    /**
     * Returns true only when a controller exists, is set to show in the launcher, and reports the
     * prompt as pending; in that case the dialog is shown and onCreate stops. In every other case
     * it returns false, calling onJustInit first when the controller exists but the prompt is not
     * needed.
     */
    private boolean checkNeedShowPrivacy() {
        PrivacyController privacyController = StartUpManager.getPrivacyController();
        if (null == privacyController || !privacyController.showInLauncher()) {
            return false;
        }
        if (privacyController.needShowPrivacy()) {
            privacyController.showPrivacy(this, new PrivacyController.PrivacyCallBack() {
                @Override
                public void onAgree(Context context) {
                    // Resumes the launch flow that onCreate deferred, then runs the deferred
                    // module initialisation.
                    checkIntroduceAndSplash();
                    BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
                }

                @Override
                public void onDisAgree(Context context) {
                    // 退出
                    BaseApplication.getINSTANCE().getHelper().exit();
                }
            });
            return true;
        } else {
            // The prompt is already settled, so the controller is only initialised and the launch
            // continues normally.
            privacyController.onJustInit(this);
            return false;
        }
    }

    /**
     * With no custom controller, the intro is needed when StartUpManager asks for per-version
     * intros and SpUtil holds no record for the current version, or when the first-install flag is
     * set. For example, isNeedGoToIntro false with firstInstall true gives true, and both false
     * leave the flag at false. A supplied controller's answer replaces this logic entirely.
     */
    private void needGotoIntro() {
        GoIntroController goIntroController = StartUpManager.getGoIntroController();
        if (null == goIntroController) {
            boolean firstInstall = SharePreference.getInstance().getFirstInstallStatus();
            boolean needIntro = !SpUtil.hasGoToIntro(this, CommonUtil.getVersion(this));
            if (StartUpManager.isNeedGoToIntro() && needIntro) {
                //需要判断版本升级 && 需要判断是否是首次安装
                mNeedGoToIntro = true;
            } else {
                if (firstInstall) {
                    //不需要判断版本升级  && 需要判断是否是首次安装
                    mNeedGoToIntro = true;
                }
            }
        } else {
            mNeedGoToIntro = goIntroController.needGoIntro();
        }
    }

    /**
     * The intro route is used when the flag is set; the home route first runs the deferred module
     * initialisation.
     */
    private void gotoNext() {
        if (mNeedGoToIntro) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/lanuch/intro").navigation(LanuchActivity.this);
        } else {
            BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
            Router.getInstance().buildWithUrl(RouteConsts.URL_HOME_PAGE).navigation(LanuchActivity.this);
        }
        finish();
        // Called after finish so the fade animations apply to this exit.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to the splash view only when it exists.
        if (null != mSplashView) {
            mSplashView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mSplashView) {
            mSplashView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mSplashView) {
            mSplashView.onDestroy();
        }
    }

    /**
     * Returns true only when the intent has data with an allowed scheme, after navigating to the
     * home page with the link in its "url" extra. Otherwise it returns false and the normal launch
     * flow continues.
     */
    private boolean handlerIntentScheme(Intent intent) {
        Logger.d("Lanuch", "LanuchActivity", "handlerIntentScheme", "-->handlerIntentScheme");
        if (null != intent && null != intent.getData()) {
            Uri uri = intent.getData();
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (!TextUtils.isEmpty(url) && null != scheme && scheme.startsWith("msx") && !"msxauthcncomthitwxmetro".equals(scheme)) {
                url = url.replace(scheme, "msx");
                uri = Uri.parse(url);
                url = uri.toString();
            }
            boolean bAllowed = false;

            if (null != scheme && scheme.startsWith("msx")) {
                // The whitelist check runs on the rewritten URI.
                bAllowed = Utils.isInWhiteList(this, uri);
            }

            // This scheme also starts with "msx", so the whitelist check above has already run,
            // but its result is overridden: the link is always allowed and the url becomes the
            // real-name route.
            if (null != scheme && scheme.startsWith("msxauthcncomthitwxmetro")) {
                bAllowed = true;
                url = RouteConsts.URL_REAL_NAME;
            }

            Logger.d("Lanuch", "LanuchActivity", "handlerIntentScheme",
                    "isAllowed:" + bAllowed + " url:" + url + " scheme:" + scheme);
            if (bAllowed) {
                // When url is empty, the text of the URI is sent instead.
                Router.getInstance().buildWithUrl(RouteConsts.URL_HOME_PAGE).withString("url", "".equals(url) ? uri.toString() : url).navigation(this);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private void handlerIntent(Intent intent) {
        Logger.d("Lanuch", "LanuchActivity", "handlerIntent", "handlerIntent");
        // Without an action and a scheme, nothing is stored.
        if (null == intent || null == intent.getAction() || null == intent.getScheme()) {
            return;
        }
        Uri uri = intent.getData();
        if (null == uri) {
            return;
        }
        String domainIp = uri.toString();
        String schemeId = intent.getScheme();
        Logger.d("Lanuch", "LanuchActivity", "handlerIntent", "url:" + domainIp + " schemid:" + schemeId);
        if (TextUtils.isEmpty(domainIp)) {
            return;
        }
        //取出客户端IP
        domainIp = domainIp.replace(schemeId + "://&", "");
        String maxDomen = null;
        if (TextUtils.isEmpty(domainIp)) {
            return;
        }
        // Only the first two comma-separated parts are used; with a single part, only the main
        // domain is set.
        String[] arr = domainIp.split(",");
        String adDomen = null;
        if (arr.length > 1) {
            maxDomen = arr[0];
            adDomen = arr[1];
        } else {
            maxDomen = arr[0];
        }
        Logger.d("Startup", "LanuchActivity", "handlerIntent", "-->switch ip new maxDomen:" + maxDomen);
        if (!TextUtils.isEmpty(maxDomen)) {
            try {
                // A lone '%' not followed by two hex digits would make URLDecoder throw
                // IllegalArgumentException, so it is escaped first. For example, "a%zz" becomes
                // "a%25zz", which decodes back to "a%zz"; note that '+' still decodes to a space.
                String result = maxDomen.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//查找%，并用%25替换
                maxDomen = URLDecoder.decode(result, "UTF-8");//进行解码
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SPUtil.put(this, "bwtdomen", "msxdomen", maxDomen);//主域名
        }
        Logger.d("Startup", "LanuchActivity", "handlerIntent", "-->switch ip new adDomen:" + adDomen);
        if (!TextUtils.isEmpty(adDomen)) {
            try {
                String result = adDomen.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//查找%，并用%25替换
                adDomen = URLDecoder.decode(result, "UTF-8");//进行解码
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SPUtil.put(this, "bwtdomen", "addomen", adDomen);//广告域名
            // The ad domain takes effect in the ad manager immediately, as well as being
            // persisted.
            TorderixAdManager.getInstance().setReleaseDomain(adDomen);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.startup_activity_lanuch;
    }

    @Override
    public String getPageTitle() {
        return "启动页";
    }

    /**
     * On API 23+, requests fine and coarse location separately, with request codes 2001 and 2002.
     * Only a plain PERMISSION_DENIED result triggers a request; other non-granted results, such as
     * an app-op denial, do nothing.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int fineLocationResult = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (fineLocationResult != PermissionChecker.PERMISSION_GRANTED) {
                if (fineLocationResult == PermissionChecker.PERMISSION_DENIED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2001);
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int coarseLocationResult = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (coarseLocationResult != PermissionChecker.PERMISSION_GRANTED) {
                if (coarseLocationResult == PermissionChecker.PERMISSION_DENIED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2002);
                    }
                }
            }
        }

    }

    /**
     * 缺少权限提示，确定后跳转设置页
     */
    public void showLackPermission(String msg) {
        // The single confirm button opens the app's settings page through JumpPermissionUtil.
        new BwtAlertDialog.Builder(this)
                .setMessage(msg)
                .setButtons(new CharSequence[]{"确定"},
                        (dialog, which) -> JumpPermissionUtil.goToSetting(LanuchActivity.this))
                .create().show();
    }

    /**
     * Rebuilds the dynamic shortcuts from StartUpManager's action set in a fixed order: ride code,
     * ride-code fragment, wallet, trip, then any custom ones. setDynamicShortcuts replaces the
     * whole previous dynamic list.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    @SuppressWarnings("ResourceType")
    private void getNewShortcutInfo() {
        // Runtime guard in addition to the annotation and the caller's own version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return;
        }
        // For city id 3502, all dynamic shortcuts are cleared and none are added.
        if (CityManager.getCurrCityId() == 3502) {
            shortcutManager.removeAllDynamicShortcuts(); // 去掉长按快捷菜单
            return;
        }
        List<ShortcutInfo> infoList = new ArrayList<>();

        if (StartUpManager.getShotcutActions().contains(StartUpManager.SHOTCUT_ACTION.RIDECODE)) {
            // The action string is built from the package name, so the target activity is resolved
            // through an intent filter declaring that exact action.
            Intent ridecodeIntent = new Intent(getPackageName() + ".com.torderix.ridecode");
            ridecodeIntent.putExtra("serviceid", "01");
            // SINGLE_TOP reuses the target activity when it is already on top, instead of stacking
            // a new one.
            ridecodeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Fixed ids keep each shortcut stable across launches.
            ShortcutInfo ridecode = new ShortcutInfo
                    .Builder(this, "msx_ridecode")
                    .setShortLabel(getString(R.string.main_shortcut_ridecode_short))
                    .setLongLabel(getString(R.string.main_shortcut_ridecode_long))
                    .setIcon(Icon.createWithResource(this, R.mipmap.lanuch_ic_ridecode))
                    .setIntent(ridecodeIntent)
                    .build();

            infoList.add(ridecode);
        }

        if (StartUpManager.getShotcutActions().contains(StartUpManager.SHOTCUT_ACTION.RIDECODE_FRAGMENT)) {
            Intent ridecodeFragmentIntent = new Intent(getPackageName() + ".com.torderix.ridecode.fragment");
            ridecodeFragmentIntent.putExtra("gotoridecode",true);
            ridecodeFragmentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Uses the same labels and icon as the ride-code shortcut and differs only by id and
            // intent.
            ShortcutInfo ridecodeFragment = new ShortcutInfo
                    .Builder(this, "msx_ridecode_fragment")
                    .setShortLabel(getString(R.string.main_shortcut_ridecode_short))
                    .setLongLabel(getString(R.string.main_shortcut_ridecode_long))
                    .setIcon(Icon.createWithResource(this, R.mipmap.lanuch_ic_ridecode))
                    .setIntent(ridecodeFragmentIntent)
                    .build();

            infoList.add(ridecodeFragment);
        }

        if (StartUpManager.getShotcutActions().contains(StartUpManager.SHOTCUT_ACTION.WALLET)) {
            Intent walletIntent = new Intent(getPackageName() + ".com.torderix.wallet");
            walletIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            ShortcutInfo wallet = new ShortcutInfo
                    .Builder(this, "msx_wallet")
                    .setShortLabel(getString(R.string.main_shortcut_wallet_short))
                    .setLongLabel(getString(R.string.main_shortcut_wallet_long))
                    .setIcon(Icon.createWithResource(this, R.mipmap.lanuch_ic_wallet))
                    .setIntent(walletIntent)
                    .build();

            infoList.add(wallet);

        }
        if (StartUpManager.getShotcutActions().contains(StartUpManager.SHOTCUT_ACTION.MINETRIP)) {
            Intent tripIntent = new Intent(getPackageName() + ".com.torderix.webview");
            tripIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The webview target receives the trip page address through the "url" extra.
            tripIntent.putExtra("url", StartUpManager.getUrlMytripShotcut());


            ShortcutInfo trip = new ShortcutInfo
                    .Builder(this, "msx_trip")
                    .setShortLabel(getString(R.string.main_shortcut_trip_short))
                    .setLongLabel(getString(R.string.main_shortcut_trip_long))
                    .setIcon(Icon.createWithResource(this, R.mipmap.lanuch_ic_trip))
                    .setIntent(tripIntent)
                    .build();

            infoList.add(trip);

        }

        // Custom ShortcutInfo entries are appended after the built-in ones. setDynamicShortcuts
        // throws if the total exceeds the launcher's per-activity maximum.
        if (!StartUpManager.getCustomActions().isEmpty()) {
            infoList.addAll(StartUpManager.getCustomActions());
        }
        // With an empty list, the existing dynamic shortcuts are left as they were rather than
        // cleared.
        if (infoList.isEmpty()) {
            return;
        }
        shortcutManager.setDynamicShortcuts(infoList);
    }
}
