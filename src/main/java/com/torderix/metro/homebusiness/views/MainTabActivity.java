/*
 * Main screen that builds one page per tab and a bottom bar with one equal-width button per tab,
 * showing one fragment and hiding the rest. onCreate either builds the tabs at once or waits for
 * privacy consent. mTabs stays null until initTabs runs, which showRideCodeTab relies on. After
 * the first tab is shown, initTabs may switch to the ride code tab and then opens any url passed
 * in the intent.
 */
package com.torderix.metro.homebusiness.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.homebusiness.HomeBusinessManager;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.homebusiness.components.model.TabBean;
import com.torderix.metro.lanuch.PrivacyController;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.Router;

import java.util.List;

/**
 * 主 tab 页：刷新 tab 配置，按当前的 tab 各建一个页面，底部一排 tab 的名称与图标，点哪个显示哪个。
 * 外部链接调起时（启动页未询问隐私），尚未同意的用户先在此同意，模块初始化后再建页面；
 * 启动参数 url 在页面建好后经路由打开；桌面快捷方式带 gotoridecode 时显示乘车码 tab。
 */
public class MainTabActivity extends BaseActivity {

    /**
     * A tab whose router url equals this string is the one gotoridecode selects.
     */
    private static final String RIDE_CODE_TAB_URL = "msx://m.torderix.com/ridecode/fragment";

    private List<TabBean> mTabs;
    private List<Fragment> mFragments;
    private LinearLayout mTabBar;
    /**
     * -1 means nothing is selected yet, so the first select always runs.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyController privacyController = StartUpManager.getPrivacyController();
        if (privacyController != null && privacyController.needShowPrivacy()) {
            privacyController.showPrivacy(this, new PrivacyController.PrivacyCallBack() {
                @Override
                public void onAgree(Context context) {
                    // Module setup runs on the application context, then the tabs are built; both
                    // happen only after consent.
                    BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
                    initTabs();
                }

                @Override
                public void onDisAgree(Context context) {
                    BaseApplication.getINSTANCE().getHelper().exit();
                }
            });
            // The tabs are not built yet; they wait for the consent callback, and a refusal exits
            // instead.
            return;
        }
        initTabs();
    }

    private void initTabs() {
        HomeBusinessManager manager = HomeBusinessManager.getInstance();
        manager.getModule();
        mTabs = manager.getTabs(this);
        mFragments = manager.getFragmentWithTabs(mTabs);
        mTabBar = findViewById(R.id.main_tab_bar);
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(this);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            // Big tabs get 36dp icons and the others 24dp; at density 2 that is 72 or 48 px.
            int size = (int) ((mTabs.get(i).isBig() ? 36 : 24) * getResources().getDisplayMetrics().density);
            tab.addView(new ImageView(this), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(this);
            name.setText(mTabs.get(i).getSwitchName());
            name.setTextSize(11);
            name.setGravity(Gravity.CENTER);
            tab.addView(name);
            tab.setOnClickListener(v -> select(index));
            // Zero width with weight 1 gives every tab an equal share of the bar.
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (!mFragments.isEmpty()) {
            // With no fragments, no page is shown and mCurrent stays -1.
            select(0);
        }
        // Runs after select(0), so a matching ride code tab replaces the first tab.
        showRideCodeTab(getIntent());
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // Opened last, after the tab pages exist.
            Router.getInstance().buildWithUrl(url).navigation(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls see the new extras.
        setIntent(intent);
        showRideCodeTab(intent);
    }

    /** 尚未建好 tab 时（等待隐私同意）由 initTabs 再处理 */
    private void showRideCodeTab(Intent intent) {
        if (mTabs == null || !intent.getBooleanExtra("gotoridecode", false)) {
            return;
        }
        for (int i = 0; i < mTabs.size(); i++) {
            if (RIDE_CODE_TAB_URL.equals(mTabs.get(i).getRouterUrl())) {
                // Only the first matching tab is selected.
                select(i);
                return;
            }
        }
    }

    private void select(int index) {
        // Reselecting the current tab does nothing, so no empty transaction is committed.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == index) {
                // A fragment is added only when it is first selected. Unselected fragments are
                // hidden, not removed, so their state survives tab switches.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main_tab_content, fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the change at once, so isAdded is accurate at the next select.
        transaction.commitNow();
        mCurrent = index;
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            // Redraws every tab, because both the old and the new selection change. The bar has
            // one child per tab, so its indexes line up with mTabs.
            showTab((LinearLayout) mTabBar.getChildAt(i), mTabs.get(i), i == index);
        }
    }

    /** 选中的 tab 用选中的图标与颜色，图标地址为空时用本地默认图标 */
    private void showTab(LinearLayout tab, TabBean bean, boolean selected) {
        ImageView icon = (ImageView) tab.getChildAt(0);
        String url = selected ? bean.getIconSel() : bean.getIconUnsel();
        int defaultIcon = selected ? bean.getDefaultIconSel() : bean.getDefaultIconUnsel();
        // When a url exists, Glide shows the local icon as the placeholder while the remote one
        // loads.
        if (TextUtils.isEmpty(url)) {
            icon.setImageResource(defaultIcon);
        } else {
            Glide.with(icon).load(url).placeholder(defaultIcon).into(icon);
        }
        String color = selected ? bean.getColorSel() : bean.getColorUnsel();
        ((TextView) tab.getChildAt(1)).setTextColor(Color.parseColor(color));
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_business_main_tab_activity;
    }

    @Override
    public String getPageTitle() {
        return "首页";
    }
}
