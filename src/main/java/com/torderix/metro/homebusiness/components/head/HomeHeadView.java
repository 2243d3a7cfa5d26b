/*
 * Home page header that inflates its layout, shows the user's state and lays out the user's own
 * menus in a horizontally scrolling grid of two rows. The constructor fills the user info once
 * from UserManager; later changes arrive through updateUserInfo. refreshMineMenus reorders the
 * menus with MenuTransformer and installs a new adapter on every call. The carbon methods pass the
 * first item of a group, or null, to the user info view.
 */
package com.torderix.metro.homebusiness.components.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torderix.metro.basebiz.api.entity.ModuleGroupV3;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.homebusiness.components.OnListItemClickListener;
import com.torderix.metro.homebusiness.components.user.HomeBusinessUserInfoView;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.msx.uiwidget.utils.MenuTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头部：当前用户的信息、两行的"我的"菜单与"全部应用"按钮。
 */
public class HomeHeadView extends LinearLayout {

    /**
     * Shared by the grid and by MenuTransformer.transform, so both use the same row count.
     */
    private static final int MENU_ROWS = 2;

    private final HomeBusinessUserInfoView mUserInfoView;
    private final RecyclerView mMineMenus;
    private final View mAllMenusButton;

    public HomeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.home_business_head_view_layout, this);
        mUserInfoView = findViewById(R.id.head_user_info);
        mMineMenus = findViewById(R.id.head_mine_menus);
        mAllMenusButton = findViewById(R.id.head_all_menus);
        // A horizontal grid fills each column top to bottom before moving right, and scrolls
        // sideways once the columns exceed the width.
        mMineMenus.setLayoutManager(new GridLayoutManager(context, MENU_ROWS, GridLayoutManager.HORIZONTAL, false));
        UserManager users = UserManager.getInstance(context);
        // The description starts empty until updateUserInfo supplies one.
        mUserInfoView.setUserInfo(users.isLogin(), users.getUserInfo().getNickname(), "");
    }

    public void setAllMenusButtonCLickListener(View.OnClickListener listener) {
        mAllMenusButton.setOnClickListener(listener);
    }

    public View getMineMenuView() {
        return mMineMenus;
    }

    /**
     * 菜单按 MenuTransformer 的顺序排进网格，点击回调的位置即换序后的下标。
     */
    public void refreshMineMenus(List<ModuleItemV3> menus, OnListItemClickListener listener) {
        // A new adapter on every call rebuilds all item views from scratch.
        mMineMenus.setAdapter(new MenuAdapter(MenuTransformer.transform(menus, MENU_ROWS), listener));
    }

    public void updateUserInfo(boolean isLogin, String userName, String userDesc) {
        mUserInfoView.setUserInfo(isLogin, userName, userDesc);
    }

    public void updateCarbonControlData(ModuleGroupV3 carbonGroup) {
        // A null group, a null list and an empty list all give null; otherwise only the first item
        // is used.
        List<ModuleItemV3> items = carbonGroup == null ? null : carbonGroup.getItemList();
        mUserInfoView.setCarbonLinkUrl(items == null || items.isEmpty() ? null : items.get(0));
    }

    public void changeCarbonStatus(boolean isOpen) {
        mUserInfoView.changeCarbonStatus(isOpen);
    }

    private static class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ModuleItemV3> mMenus;
        private final OnListItemClickListener mListener;

        MenuAdapter(List<ModuleItemV3> menus, OnListItemClickListener listener) {
            // Null menus become an empty list, so getItemCount returns 0.
            mMenus = menus == null ? new ArrayList<>() : menus;
            mListener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Each item takes one fifth of the screen width. For example, 1080 px gives items 216
            // px wide with 108 px icons, so five columns fill the screen.
            int width = context.getResources().getDisplayMetrics().widthPixels / 5;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            int size = width / 2;
            ImageView icon = new ImageView(context);
            // New views start with the placeholder icon.
            icon.setImageResource(R.drawable.home_business_menu_placeholder);
            item.addView(icon, new LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setTextSize(12);
            name.setGravity(Gravity.CENTER);
            item.addView(name);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ModuleItemV3 menu = mMenus.get(position);
            ViewGroup item = (ViewGroup) holder.itemView;
            // Children are read by index: 0 is the icon and 1 is the name, in the order
            // onCreateViewHolder added them.
            ImageView icon = (ImageView) item.getChildAt(0);
            if (menu.getItemIcon() != null && !menu.getItemIcon().isEmpty()) {
                // Glide loads only a non-empty url and shows the placeholder while it loads.
                Glide.with(icon).load(menu.getItemIcon()).placeholder(R.drawable.home_business_menu_placeholder).into(icon);
            }
            ((TextView) item.getChildAt(1)).setText(menu.getItemName());
            // Reads the position at click time, so the callback gets the current index even if
            // items moved after binding.
            item.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return mMenus.size();
        }
    }
}
