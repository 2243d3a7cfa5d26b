/*
 * Runs the same intro flow as IntroActivity with its own layouts and bar-shaped indicators. Pages
 * come from StartUpManager's image ids or from four built-in images, and a page's bar is visible
 * only while that page is selected. Every skip control calls IntroPresenter.toNextPage. Consent
 * depends only on the login preference flag and PermissionManager's dialog, with no
 * PrivacyController step, and permission results go to PermissionUtil.
 */
package com.torderix.metro.lanuch.intro;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvaza.privacy.widget.permission.PermissionManager;
import com.solvaza.privacy.widget.policy.AgreementPopDialog;
import com.torderix.metro.R;
import com.torderix.metro.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.PermissionUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NanJingIntroActivity extends BaseActivity implements IntroContract.View {

    private IntroContract.Presenter mPresenter;

    @BindView(R2.id.vp)
    ViewPager mVp;

    @BindView(R2.id.tv_skip)
    TextView mTvSkip;
    //引导页指示器区域
    @BindView(R2.id.ll_indicator)
    LinearLayout mllIndicator;
    /**
     * One bar per page. initIndicator rebuilds this to match the page count, except when fewer
     * than two pages are shown.
     */
    private View[] mIndicator_imgs = new View[4];

    //ViewPager显示的引导页
    private List<View> mListViews;
    public String mSchemeUri;

    @Override
    public String getPageTitle() {
        return getString(R.string.startup_intro_title);
    }

    private Disposable mDisposable;

    private int mPages = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new IntroPresenter(this);
        mPresenter.attachView(this);

        // This must be set before initUI, because every page URI is built from it.
        mSchemeUri = "res://" + getPackageName() + "/";
        initUI();
        checkAgreementDialog();

    }

    /**
     * Modules start at once when agreement is already stored, or from the dialog's agree callback
     * otherwise. When the config needs no agreement dialog or the application helper is missing,
     * this screen does not start them.
     */
    private void checkAgreementDialog() {
        if (!StartUpManager.isNeedShowAgreementDialog()) {
            return;
        }

        if (BaseApplication.getINSTANCE().getHelper() == null) {
            ToastUtil.showMessage(this, "请继承BaseApplication");
            return;
        }

        // A missing key reads as false, so a fresh install sees the dialog.
        boolean privacyShow = SPUtil.getBoolean(this, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, false);
        if (!privacyShow) {
            PermissionManager.getInstance().showPrivacyDialog(this, new AgreementPopDialog.OnDisAgreeQuitListener() {
                @Override
                public void clickAgree() {
                    //用户同意了协议
                    BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
                }
            });
        }else {
            BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.startup_activity_intro_nanjing;
    }

    private void initUI() {
        // The count is 0 when nothing is configured; the init methods then use the four built-in
        // pages.
        mPages = StartUpManager.getIntroImageResource().length;
        initIndicator(mPages);
        initViewPager(mPages);
        // This applies after initIndicator, so the top skip is hidden when turned off here or when
        // fewer than two pages exist.
        if (!StartUpManager.isShowTopSkip()) {
            mTvSkip.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The grant callback does nothing, so only PermissionUtil's own handling reacts to the
        // result.
        PermissionUtil.requestPermissionsResult(this, requestCode, permissions, grantResults,
                new PermissionUtil.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode, boolean isGranted) {
                    }
                }, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;

        }
        if (mPresenter != null)
            mPresenter.detachView();
    }

    @OnClick(R2.id.tv_skip)
    public void onClick() {
        mPresenter.toNextPage();
    }


    //初始化指示器
    private void initIndicator(int pages) {
        // 未配置引导图时使用默认的4页
        if (StartUpManager.getIntroImageResource().length <= 0) {
            // Only the local count becomes 4 to match the built-in pages.
            pages = 4;
        }

        // A single page needs no indicator; its own skip button remains the way out.
        if (pages < 2) {
            mllIndicator.setVisibility(View.GONE);
            mTvSkip.setVisibility(View.GONE);
            return;
        }
        // Bars are 14dp by 4dp and share one background drawable. Selection is shown by visibility
        // rather than by swapping images.
        mIndicator_imgs = new View[pages];//引导页指示器（一个长条）
        for (int i = 0; i < pages; i++) {
            //循环加入指示器
            View imageView = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 14), DensityUtil.dp2px(this, 4));
            imageView.setLayoutParams(params);
            mIndicator_imgs[i] = imageView;
            mIndicator_imgs[i].setBackgroundResource(R.drawable.startup_intro_indicator_bg);
            if (i == 0) {
                // Only bar 0 starts visible, matching setCurrentItem(0) in initViewPager.
                mIndicator_imgs[i].setVisibility(View.VISIBLE);// 默认选中第一个指示器
            } else {
                mIndicator_imgs[i].setVisibility(View.INVISIBLE);// 默认其他指示器为未选中状态
            }
            mllIndicator.setBackgroundResource(R.drawable.startup_intro_indicator_layout_bg);
            mllIndicator.addView(mIndicator_imgs[i]);
        }
    }

    /**
     * 初始化普通ViewPager
     */
    private void initViewPager(int pages) {
        mListViews = new ArrayList<>();
        // With configured images, the last entry is the inflated layout with the skip button and
        // earlier entries are bare image views. Two ids give one plain page followed by the button
        // page.
        if (StartUpManager.getIntroImageResource().length > 0) {
            for (int i = 0; i < pages; i++) {
                if (i == pages - 1) {
                    View layout = getLayoutInflater().inflate(R.layout.startup_activity_intro_nanjing_4, null);
                    SimpleDraweeView sdv = layout.findViewById(R.id.sdv_main);
                    sdv.setImageURI(Uri.parse(mSchemeUri + StartUpManager.getIntroImageResource()[i]));
                    ImageView tvSkip = layout.findViewById(R.id.tv_main_skip);

                    // Only a positive id replaces the skip image defined in the layout.
                    if (StartUpManager.getSkipImageResource() > 0) {
                        tvSkip.setImageResource(StartUpManager.getSkipImageResource());
                    }

                    tvSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.toNextPage();
                        }
                    });
                    mListViews.add(layout);
                } else {
                    SimpleDraweeView sdv = new SimpleDraweeView(this);
                    sdv.setImageURI(Uri.parse(mSchemeUri + StartUpManager.getIntroImageResource()[i]));
                    mListViews.add(sdv);
                }

            }
        } else {
            // Fallback of four fixed pages; the pages argument is 0 here and is not used.
            SimpleDraweeView sdv = new SimpleDraweeView(this);
            sdv.setImageURI(Uri.parse(mSchemeUri + R.mipmap.startup_guide_1));

            SimpleDraweeView sdv2 = new SimpleDraweeView(this);
            sdv2.setImageURI(Uri.parse(mSchemeUri + R.mipmap.startup_guide_2));

            SimpleDraweeView sdv3 = new SimpleDraweeView(this);
            sdv3.setImageURI(Uri.parse(mSchemeUri + R.mipmap.startup_guide_3));

            View layout = getLayoutInflater().inflate(R.layout.startup_activity_intro_nanjing_4, null);
            SimpleDraweeView sdv4 = layout.findViewById(R.id.sdv_main);
            sdv4.setImageURI(Uri.parse(mSchemeUri + R.mipmap.startup_guide_4));
            View tvSkip = layout.findViewById(R.id.tv_main_skip);

            tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.toNextPage();
                }
            });

            mListViews.add(sdv);
            mListViews.add(sdv2);
            mListViews.add(sdv3);
            mListViews.add(layout);
        }

        //为viewpager设置适配器
        mVp.setAdapter(new MyPagerAdapter(mListViews));
        //默认从第一个加载
        mVp.setCurrentItem(0);

        // For up to four pages, a limit of 3 keeps every page attached wherever the user is, so
        // none is torn down while swiping.
        mVp.setOffscreenPageLimit(3);


        //为viewpager设置页面滑动监听器
        mVp.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * Each page key is the view itself, hence the identity comparison in isViewFromObject.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        // 销毁arg1位置的界面
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        // 页面数量
        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * addView fails for a view that still has a parent, so destroyItem must detach each page
         * before it is instantiated again.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1));
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state; onCreate builds the pages anew each time.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }


    }

    //引导页监听器
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Hides every bar, then shows the selected one; the bounds check skips positions
            // without a bar. Example: selecting page 1 of three leaves bar 1 alone visible.
            if (position < mIndicator_imgs.length) {
                for (int i = 0; i < mIndicator_imgs.length; i++) {
                    mIndicator_imgs[i].setVisibility(View.INVISIBLE);
                }
                mIndicator_imgs[position].setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
