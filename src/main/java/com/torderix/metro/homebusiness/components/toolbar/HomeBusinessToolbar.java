/*
 * A header bar for the home screen. It has a spacer sized to the real status bar height, left
 * text, a centre title shown as either text or an image, and a row of icons on the right.
 * setToolbarData picks the title from a configured item group. setRightIconData replaces the
 * backing item list and rebuilds the icon row. A tap on a right icon looks up its item through the
 * position tag the icon was built with, then navigates via RouterUtil and records a statistic. The
 * list and the views are therefore only changed together.
 */
package com.torderix.metro.homebusiness.components.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.torderix.business.utils.ToolBox;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:首页头部的导航栏header
 */
public class HomeBusinessToolbar extends FrameLayout implements View.OnClickListener {
    private View mRootView;
    private ImageView ivLeftIcon;
    private LinearLayout topBarParent;
    private TextView tvLeft;
    private TextView tvCenter;
    private ImageView ivCenterIcon;
    private LinearLayout llRightLayout;
    private View viewStatusBar;
    private Context mContext;

    /**
     * Backs the right icons one to one: each icon's tag_position is an index into this list. It is
     * only refilled in setRightIconData, right before the icons are rebuilt.
     */
    private final List<ModuleItemV3> mRightItems = new ArrayList<>();
    private static final String TOOL_BAR_TITLE_CODE = "MSX_HOME_NAVIGATION_TITLE_01";

    public HomeBusinessToolbar(Context context) {
        this(context, null);
    }

    public HomeBusinessToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBusinessToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.home_business_toolbar_layout, this);
        ivLeftIcon = findViewById(R.id.iv_left_icon);
        topBarParent = findViewById(R.id.linear_top_bar_parent);
        tvLeft = findViewById(R.id.tv_left);
        ivCenterIcon = findViewById(R.id.iv_center_icon);
        tvCenter = findViewById(R.id.tv_center);
        llRightLayout = findViewById(R.id.ll_right);
        viewStatusBar = findViewById(R.id.view_status_bar);
        //状态栏占位布局按实际状态栏高度设置
        int statusHeight = ToolBox.getStatusBarHeight();
        viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
        // The cast assumes topBarParent sits directly in a FrameLayout; any other parent type
        // would throw ClassCastException here.
        LayoutParams layoutParams = (LayoutParams) topBarParent.getLayoutParams();
        // The bar grows by the status bar height so its content sits below the status bar. For
        // example, a 144px dimen plus a 72px status bar gives 216px.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.home_business_toolbar_height) + statusHeight;
        topBarParent.setLayoutParams(layoutParams);
        setBackground(ContextCompat.getDrawable(mContext, R.drawable.home_business_header_red_bg));
    }

    /**
     * 左边标题
     */
    public void setLeftText(String leftText) {
        tvLeft.setText(leftText);
    }

    /**
     * 中间标题(文字说明的情况下)
     */
    public void setTitle(String title) {
        tvCenter.setText(title);
        // Text and image titles are mutually exclusive, so each setter shows one and hides the
        // other.
        tvCenter.setVisibility(VISIBLE);
        ivCenterIcon.setVisibility(GONE);
    }

    /**
     * 中间的标题是一张图片
     */
    public void setCenterIcon(String url) {
        tvCenter.setVisibility(GONE);
        ivCenterIcon.setVisibility(VISIBLE);
        // Glide.with(this) ties the load to this view's lifecycle.
        Glide.with(this).load(url).into(ivCenterIcon);
    }


    /**
     * 设置右边图标（可有多个，也可以没有）
     */
    private void setRightIcons() {
        // Clearing first keeps repeated calls from stacking duplicate icons.
        llRightLayout.removeAllViews();
        for (int i = 0; i < mRightItems.size(); i++) {
            ModuleItemV3 item = mRightItems.get(i);
            ImageView ivRightImg = new ImageView(getContext());
            // Every right icon shares one id, which is how onClick recognises them; the position
            // tag tells them apart.
            ivRightImg.setId(R.id.iv_right_icon);
            // Each icon is a 36dp square with a 5dp right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 36),
                    DensityUtil.dp2px(getContext(), 36));
            params.rightMargin = DensityUtil.dp2px(getContext(), 5f);
            Glide.with(this).load(item.getItemIcon()).into(ivRightImg);
            ivRightImg.setTag(R.id.tag_position, i);
            ivRightImg.setTag(R.id.tag_code, item.getItemCode());
            ivRightImg.setOnClickListener(this);
            // Inserting at index 0 reverses the order. Items [A, B, C] become children [C, B, A],
            // so C's icon is child 0.
            llRightLayout.addView(ivRightImg, 0, params);
        }
    }

    /**
     * Linear search by the code tag that returns the first match; null when there are no icons or
     * nothing matches.
     */
    public View getRightIconByCode(String moduleCode) {
        if (llRightLayout != null) {
            int count = llRightLayout.getChildCount();
            if (count == 0) {
                return null;
            }
            for (int index = 0; index < count; ++index) {
                View view = llRightLayout.getChildAt(index);
                Object tag = view.getTag(R.id.tag_code);
                if (tag != null && (TextUtils.equals(moduleCode, tag.toString()))) {
                    return view;
                }
            }
        }
        return null;
    }

    public View getRightIconByIndex(int index) {
        if (llRightLayout != null) {
            // Indexes children, which are in reverse item order. ViewGroup.getChildAt returns null
            // for an out-of-range index.
            return llRightLayout.getChildAt(index);
        }
        return null;
    }

    public void setRightIconData(ModuleGroupV3 toolbarMenu) {
        mRightItems.clear();
        // A null group, or one without an item list, clears all right icons.
        if (toolbarMenu != null && toolbarMenu.getItemList() != null) {
            mRightItems.addAll(toolbarMenu.getItemList());
        }
        setRightIcons();
    }

    /**
     * 更新ToolBar的数据
     * ----------WARNING---------
     * 如果配置后台的时候，TOOL_BAR_TITLE_CODE对应的配置中有图片url则会取url的图片作为标题，如果没有则取名称内容
     *
     * @param moduleGroupV3 导航栏配置
     */
    public void setToolbarData(ModuleGroupV3 moduleGroupV3) {
        // Unlike setRightIconData, a null group or list leaves the current title untouched.
        if (moduleGroupV3 == null || moduleGroupV3.getItemList() == null) {
            return;
        }

        List<ModuleItemV3> itemList = moduleGroupV3.getItemList();
        // There is no break, so if several items carry the title code, the last one decides.
        for (ModuleItemV3 moduleItemV3 : itemList) {
            if (TextUtils.equals(TOOL_BAR_TITLE_CODE, moduleItemV3.getItemCode())) {
                // An icon URL takes precedence; the item name is used only when the icon is empty
                // or null.
                if (TextUtils.isEmpty(moduleItemV3.getItemIcon())) {
                    setTitle(moduleItemV3.getItemName());
                } else {
                    setCenterIcon(moduleItemV3.getItemIcon());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_right_icon) {
            // The tag holds the item's index in mRightItems when the icons were built, not the
            // child index.
            Integer position = (Integer) view.getTag(R.id.tag_position);
            ModuleItemV3 item = mRightItems.get(position);
            RouterUtil.navigateByModuleItemV3(mContext, item);
            Util.addStatistics(item.getItemCode());
        }
    }
}
