/*
 * Shows swipeable intro pages and runs the privacy-agreement gate at the same time. onCreate
 * builds the page dots and the ViewPager pages from the image ids StartUpManager supplies, or from
 * four built-in images when it supplies none, then decides whether rearInitModules may run now or
 * only after consent. MyOnPageChangeListener keeps the dots in step with the current page through
 * the shared mIndicator_imgs array. Both the top skip and the last page's skip button call
 * IntroPresenter.toNextPage, which leaves this screen.
 */
package com.torderix.metro.lanuch.intro;

import android.content.Context;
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
import com.torderix.metro.lanuch.PrivacyController;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.usermanager.LoginConstants;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity implements IntroContract.View {

    private IntroContract.Presenter mPresenter;

    @BindView(R2.id.vp)
    ViewPager mVp;

    @BindView(R2.id.tv_skip)
    TextView mTvSkip;
    //引导页指示器区域
    @BindView(R2.id.ll_indicator)
    LinearLayout mllIndicator;
    /**
     * One dot per page. initIndicator replaces this with an array sized to the page count, but
     * leaves these four empty slots when fewer than two pages are shown.
     */
    private ImageView[] mIndicator_imgs = new ImageView[4];

    //ViewPager显示的引导页
    private List<View> mListViews;
    public String mSchemeUri;

    @Override
    public String getPageTitle() {
        return "引导介绍页";
    }

    private Disposable mDisposable;

    private int mPages = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new IntroPresenter(this);
        mPresenter.attachView(this);

        // This must be set before initUI, because initViewPager builds every page URI from it.
        mSchemeUri = "res://" + getPackageName() + "/";
        initUI();
        checkAgreementDialog();


    }

    /**
     * A registered PrivacyController owns the whole decision. If it shows its prompt in the
     * launcher, nothing happens here. Otherwise it asks first, starting modules when the user
     * agrees and exiting the app when they refuse, or it starts modules right away. Without a
     * controller, the stored agreement flag decides whether PermissionManager's dialog is shown
     * first.
     */
    private void checkAgreementDialog(){
        PrivacyController privacyController = StartUpManager.getPrivacyController();


        if(privacyController != null){
           // When the controller prompts in the launcher, this screen neither prompts nor calls
           // rearInitModules.
           if (privacyController.showInLauncher()) return;
            if (privacyController.needShowPrivacy()) {
                privacyController.showPrivacy(this, new PrivacyController.PrivacyCallBack() {
                    @Override
                    public void onAgree(Context context) {
                        BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());

                    }

                    @Override
                    public void onDisAgree(Context context) {
                        BaseApplication.getINSTANCE().getHelper().exit();
                    }
                });
            }else {
                privacyController.onJustInit(IntroActivity.this);
                BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
            }
            // Stops the preference-based path below from adding a second prompt or a second
            // rearInitModules call.
            return;
        }

        if (!StartUpManager.isNeedShowAgreementDialog()) {
            return;
        }

        // Without the application helper, only a toast is shown and modules are not started from
        // this screen.
        if (BaseApplication.getINSTANCE().getHelper() == null) {
            ToastUtil.showMessage(this, "请继承BaseApplication");
            return;
        }

        // The default of false makes a missing key count as not yet agreed, so a fresh install
        // sees the dialog.
        boolean privacyShow = SPUtil.getBoolean(this, LoginConstants.LOGIN_SP_FILE_NAME, LoginConstants.LOGIN_SP_AGREEMENT_KEY_NEW, false);
        if (!privacyShow) {
            PermissionManager.getInstance().showPrivacyDialog(this, new AgreementPopDialog.OnDisAgreeQuitListener() {
                @Override
                public void clickAgree() {
                    BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
                }
            });
        }else {
            BwtAutoModuleRegister.getInstance().rearInitModules(getApplicationContext());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.startup_activity_intro;
    }

    private void initUI() {
        // The count is 0 when no images are configured; both init methods then fall back to the
        // four built-in pages.
        mPages = StartUpManager.getIntroImageResource().length;
        initIndicator(mPages);
        initViewPager(mPages);
        // This runs after initIndicator, so the top skip stays hidden if the config turns it off
        // or if fewer than two pages exist.
        if (!StartUpManager.isShowTopSkip()) {
            mTvSkip.setVisibility(View.GONE);
        }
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
        if(StartUpManager.getIntroImageResource().length <= 0){
            // Only the local count becomes 4 to match the built-in pages. The mPages field stays 0.
            pages = 4;
        }
        // With a single configured image there is nothing to page through, so the dots and the top
        // skip are hidden. That page's own skip button is then the only way out.
        if(pages < 2){
            mllIndicator.setVisibility(View.GONE);
            mTvSkip.setVisibility(View.GONE);
            return;
        }
        mIndicator_imgs = new ImageView[pages];//引导页指示器（一个园点）
        for (int i = 0; i <pages; i++) {
            //循环加入指示器
            ImageView imageView = new ImageView(this);
            // Each dot is 8dp square, with 10dp margins on the left, top and bottom and 7dp on the
            // right, converted to pixels for this screen's density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 8));
            params.setMargins(DensityUtil.dp2px(this, 10),DensityUtil.dp2px(this, 10),DensityUtil.dp2px(this, 7),DensityUtil.dp2px(this, 10));
            imageView.setLayoutParams(params);
            mIndicator_imgs[i] = imageView;
            if (i == 0) {
                mIndicator_imgs[i].setImageResource( R.mipmap.startup_dian_focus);//默认选中第一个指示器
            } else {
                mIndicator_imgs[i].setImageResource( R.mipmap.startup_dian_unfocus_new);//默认其他指示器为未选中状态
            }
            mllIndicator.addView(mIndicator_imgs[i]);
        }
    }

    /**
     * 初始化普通ViewPager
     */
    private void initViewPager(int pages) {
        mListViews = new ArrayList<>();
        // With configured images, the last entry is the inflated layout with the skip button and
        // each earlier entry is a bare SimpleDraweeView. For example, ids {a, b, c} give plain
        // pages 0 and 1, and page 2 has the button. A single id makes page 0 that layout.
        if(StartUpManager.getIntroImageResource().length > 0){
            for (int i = 0; i < pages; i++) {
                if (i == pages - 1) {
                    View layout = getLayoutInflater().inflate(R.layout.startup_activity_intro_4, null);
                    SimpleDraweeView sdv = layout.findViewById(R.id.sdv_main);
                    sdv.setImageURI(Uri.parse(mSchemeUri + StartUpManager.getIntroImageResource()[i]));
                    ImageView tvSkip = layout.findViewById(R.id.tv_main_skip);

                    if(StartUpManager.getSkipImageResource() > 0){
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
        }else{
            // No configured images: four fixed pages are built, the last with the skip button. The
            // pages argument is 0 here and is not used.
            SimpleDraweeView sdv = new SimpleDraweeView(this);
            sdv.setImageURI(Uri.parse(mSchemeUri + R.mipmap.startup_guide_1));

            SimpleDraweeView sdv2 = new SimpleDraweeView(this);
            sdv2.setImageURI(Uri.parse(mSchemeUri + R.mipmap.startup_guide_2));

            SimpleDraweeView sdv3 = new SimpleDraweeView(this);
            sdv3.setImageURI(Uri.parse(mSchemeUri + R.mipmap.startup_guide_3));

            View layout = getLayoutInflater().inflate(R.layout.startup_activity_intro_4, null);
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

        // For up to four pages, a limit of 3 keeps every page attached from any position. Longer
        // sets still go through destroyItem and instantiateItem.
        mVp.setOffscreenPageLimit(3);


        //为viewpager设置页面滑动监听器
        mVp.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * Serves prebuilt views directly. Each view is its own page key, which is why isViewFromObject
     * compares by identity.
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
         * addView fails for a view that still has a parent, so destroyItem must detach a page
         * before it is instantiated again. That pairing lets the same instance be shown more than
         * once.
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
            // Resets every dot to unfocused, then focuses the selected one; the bounds check skips
            // positions that have no dot. Example: selecting page 2 of three leaves only dot 2
            // focused.
            if (position < mIndicator_imgs.length) {
                for (int i = 0; i < mIndicator_imgs.length; i++) {
                    mIndicator_imgs[i].setImageResource(R.mipmap.startup_dian_unfocus_new);
                }
                mIndicator_imgs[position].setImageResource( R.mipmap.startup_dian_focus);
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
