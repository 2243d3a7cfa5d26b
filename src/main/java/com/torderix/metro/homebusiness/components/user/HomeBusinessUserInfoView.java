/*
 * A tappable block that shows a masked user name and a description, or login prompts when logged
 * out. A tap records a statistic, then opens the login page if the user is not logged in.
 * Otherwise it opens the user centre when the carbon feature is open, or the configured fallback
 * item when it is not, and only logs when no fallback is set. Callers set the carbon flag (default
 * open) and the fallback item before a tap for these to take effect.
 */
package com.torderix.metro.homebusiness.components.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.router.Router;

/**
 * 描述:用户名称和描述。
 */
public class HomeBusinessUserInfoView extends FrameLayout implements View.OnClickListener {
    private TextView tvUserName;
    private TextView tvUserDesc;
    // 碳惠行是否开启
    private boolean isCarbonOpened = true;
    //碳惠行未开启时跳转的配置项
    private ModuleItemV3 carbonLinkUrl;

    public HomeBusinessUserInfoView(Context context) {
        this(context, null);
    }

    public HomeBusinessUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBusinessUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with a null root drops the layout's root layout_ attributes; addView then
        // applies FrameLayout defaults.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.home_business_user_info_layout, null));
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserDesc = findViewById(R.id.tv_user_desc);
        // The whole view is the click target, not the individual text views.
        setOnClickListener(this);
    }

    public void setUserInfo(boolean isLogin, String userName, String userDesc) {
       if (isLogin) {
            tvUserName.setText(encodeName(userName));
            tvUserDesc.setText(userDesc);
        } else {
            tvUserName.setText(R.string.home_business_user_unlogin_warning);
            tvUserDesc.setText(R.string.home_business_user_to_login_text);
        }
    }

    /**
     * An empty or null name becomes the placeholder, and names under 6 chars pass through ("Alice"
     * stays "Alice"). Longer ones keep the first two chars and the last, e.g. "Jonathan" becomes
     * "Jo**n". Length counts UTF-16 units.
     */
    private String encodeName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "小主";
        }
        if (name.length() < 6) {
            return name;
        }
        return name.substring(0, 2) + "**" + name.charAt(name.length() - 1);
    }

    @Override
    public void onClick(View view) {
        Util.addStatistics("personal_information");
        // Login state is read fresh from UserManager on each tap, not from the isLogin last passed
        // to setUserInfo.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            Router.getInstance().buildWithUrl("BWTLoginPage").navigation(getContext());
        } else {
           if(isCarbonOpened){
               Router.getInstance().buildWithUrl("BWTUserCenterPage").navigation(getContext());
           } else {
               if(carbonLinkUrl != null) {
                   RouterUtil.navigateByModuleItemV3(getContext(),carbonLinkUrl);
               } else {
                   Log.e(getClass().getSimpleName(),"user view no link to navigate");
               }
           }
        }
    }

    public void changeCarbonStatus(boolean isCarbonOpened){
           this.isCarbonOpened = isCarbonOpened;
    }

    public void setCarbonLinkUrl(ModuleItemV3 carbonLinkUrl) {
        this.carbonLinkUrl = carbonLinkUrl;
    }
}
