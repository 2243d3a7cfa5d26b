/*
 * Alternative launch activity whose only destination is the home page. onCreate drops duplicate
 * launches, posts token and banner refresh events, and sets up the splash view. The splash view's
 * completion listener runs the agreement check before navigating. The activity may also store
 * server domains from the launch intent, and it fades in the background image. There is no intro
 * step, so gotoNext always routes home and finishes.
 */
package com.torderix.metro.lanuch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.solvaza.privacy.widget.permission.PermissionManager;
import com.solvaza.privacy.widget.policy.AgreementPopDialog;
import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.SplashView;
import com.torderix.metro.bwtadui.utils.BwtAdUtil;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

public class LanuchActivityTaiYuan extends BaseActivity {

    /**
     * Loaded and attached in showAnimImg.
     */
    private Animation alphaAnimation = null;
    private ImageView mIvBg;
    private SplashView mSplashView;

    /**
     * Used only by goNextPage, together with TIMEOUT, as a 500 ms double-call window.
     */
    private long mLastBackTime;
    private static final int TIMEOUT = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // A white window background replaces the theme's background during the splash.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(
                LanuchActivityTaiYuan.this, R.drawable.bwt_bg_white));
        // Posted on the default EventBus at start-up, before the splash view is configured.
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshToken", ""));
        EventBus.getDefault().post(new CommBizEvent("BWTRefreshAllBanner", ""));

        mIvBg = findViewById(R.id.home_lanuch_iv_bg);

        //需要广告配置
        mSplashView = findViewById(R.id.splash_view);

        if (mSplashView != null) {
            // The listener navigates only when checkAgreementDialog returns true. Otherwise the
            // privacy dialog's callback navigates later, or nothing happens when the application
            // helper is missing.
            mSplashView.setSpaceId(BwtAdUtil.getSplashAdspace(), 2, new SplashView.OnGoToNextListener() {
                @Override
                public void toNext() {
                    //需要判断是否展示隐私政策弹框
                    if (checkAgreementDialog()) {
                        gotoNext();
                    }
                }

            });
        }

        /**
         * 扫码切换Ip具体地址
         * 该方法执行必须在gotoNext()之前
         **/
        Intent intent = getIntent();
        if (null != intent) {
            if (StartUpManager.isSwitchIpAddress()) {
                handlerIntent(intent);
            }
        }
        // Requires home_lanuch_iv_bg in the layout, because showAnimImg calls setAnimation on
        // mIvBg without a null check.
        showAnimImg();

    }

    private void showAnimImg() {
        alphaAnimation = AnimationUtils.loadAnimation(LanuchActivityTaiYuan.this, R.anim.lanuch_alpha_in);
        alphaAnimation.setFillEnabled(true);//使其可以控制填充效果
        alphaAnimation.setFillAfter(true);//不回到起始位置
        // The animation is attached unstarted, so it begins when the view is next drawn rather
        // than through startAnimation.
        mIvBg.setAnimation(alphaAnimation);

    }

    /**
     * Returns true when navigation may continue now. If the dialog is not required, the result is
     * true. If the helper is missing, a toast is shown and the launch stops with false. If the
     * user has not yet agreed, the dialog opens and false is returned, and its callback later
     * initialises modules and navigates. If the user has agreed, modules are initialised and true
     * is returned.
     */
    private boolean checkAgreementDialog() {
        if (StartUpManager.isNeedShowAgreementDialog()) {
            if (BaseApplication.getINSTANCE().getHelper() == null) {
                ToastUtil.showMessage(LanuchActivityTaiYuan.this, "请继承BaseApplication");
            } else {
                //未同意过隐私协议时弹框
                if (!SPUtil.getBoolean(this, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, false)) {
                    PermissionManager.getInstance().showPrivacyDialog(LanuchActivityTaiYuan.this, () -> {
                        BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
                        gotoNext();
                    });
                    return false;
                }
                BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when called again within TIMEOUT ms of the last recorded time. For example, a
     * call at t=1000 records the time and returns false; a call at 1300 (300 ≤ 500) returns true
     * without recording; a call at 1600 (600 > 500) returns false and records 1600.
     */
    private boolean goNextPage() {
        final long now = System.currentTimeMillis();
        if (now - mLastBackTime > TIMEOUT) {
            mLastBackTime = now;
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hp_activity_lanuch;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.startup_lanuch_title);
    }


    @Override
    protected void onResume() {
        super.onResume();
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
     * Always routes home and finishes, with a fade.
     */
    private void gotoNext() {
        Router.getInstance().buildWithUrl(RouteConsts.URL_HOME_PAGE).navigation(LanuchActivityTaiYuan.this);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    private void handlerIntent(Intent intent) {
        if (null == intent || null == intent.getAction() || null == intent.getScheme()) {
            return;
        }
        Uri uri = intent.getData();
        if (null == uri) {
            return;
        }
        String domainIp = uri.toString();
        String schemeId = intent.getScheme();
        if (TextUtils.isEmpty(domainIp)) {
            return;
        }
        //取出客户端IP
        domainIp = domainIp.replace(schemeId + "://&", "");
        String maxDomen = null;
        if (TextUtils.isEmpty(domainIp)) {
            return;
        }
        String[] arr = domainIp.split(",");
        String adDomen = null;
        if (arr.length > 1) {
            maxDomen = arr[0];
            adDomen = arr[1];
        } else {
            maxDomen = arr[0];
        }
        if (!TextUtils.isEmpty(maxDomen)) {
            try {
                // Escaping a lone '%' keeps URLDecoder from throwing IllegalArgumentException on a
                // malformed escape.
                String result = maxDomen.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//查找%，并用%25替换
                maxDomen = URLDecoder.decode(result, "UTF-8");//进行解码
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Stored even when decoding failed, in which case the raw value is kept.
            SPUtil.put(this, "bwtdomen", "msxdomen", maxDomen);//主域名
        }
        if (!TextUtils.isEmpty(adDomen)) {
            try {
                String result = adDomen.replaceAll("%(?![0-9a-fA-F]{2})", "%25");//查找%，并用%25替换
                adDomen = URLDecoder.decode(result, "UTF-8");//进行解码
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            SPUtil.put(this, "bwtdomen", "addomen", adDomen);//广告域名
            // The ad domain is applied to the ad manager immediately, as well as being persisted.
            TorderixAdManager.getInstance().setReleaseDomain(adDomen);
        }
    }

}
