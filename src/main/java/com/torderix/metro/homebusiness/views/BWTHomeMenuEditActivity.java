/*
 * Menu edit screen with two vertical lists, the user's own menus and all business menus, each
 * reordered by moving an item up one place. Each adapter holds the same list object as the
 * activity, so swaps made in a row change the lists that save and back pass to the presenter. The
 * presenter is created last in onCreate and fills the lists through updateMenuData. Closing the
 * page is left to the presenter through closeCurPage.
 */
package com.torderix.metro.homebusiness.views;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.metro.homebusiness.R;
import com.torderix.metro.homebusiness.contract.HomeMenuEditContract;
import com.torderix.metro.homebusiness.data.HomeBusinessDataHelper;
import com.torderix.metro.homebusiness.presenter.BWTHomeMenuEditPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 菜单编辑：“我的”菜单与全部业务两个列表，"上移"调整顺序，返回或保存交给 presenter。
 */
public class BWTHomeMenuEditActivity extends BaseActivity implements HomeMenuEditContract.View {

    private BWTHomeMenuEditPresenter mPresenter;
    /**
     * Final and shared by reference with its adapter, so its contents are replaced in place and
     * the list itself never is.
     */
    private final List<ModuleItemV3> mMineMenus = new ArrayList<>();
    private final List<ModuleItemV3> mBusinessMenus = new ArrayList<>();
    private RecyclerView mMineList;
    private RecyclerView mBusinessList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.menu_edit_mine_title)).setText(HomeBusinessDataHelper.getInstance().getMineGroupName());
        ((TextView) findViewById(R.id.menu_edit_business_title)).setText(HomeBusinessDataHelper.getInstance().getBusinessGroupName());
        mMineList = findViewById(R.id.menu_edit_mine);
        mBusinessList = findViewById(R.id.menu_edit_business);
        mMineList.setLayoutManager(new LinearLayoutManager(this));
        mBusinessList.setLayoutManager(new LinearLayoutManager(this));
        mMineList.setAdapter(new MoveAdapter(mMineMenus));
        mBusinessList.setAdapter(new MoveAdapter(mBusinessMenus));
        findViewById(R.id.menu_edit_back).setOnClickListener(v -> onBackPressed());
        // The lambda reads mPresenter at click time, after it has been assigned below.
        findViewById(R.id.menu_edit_save).setOnClickListener(v -> mPresenter.onSaveClick(mMineMenus, mBusinessMenus));
        mPresenter = new BWTHomeMenuEditPresenter(this);
        mPresenter.attachView(this);
        // Called after the adapters are set, so updateMenuData can notify them.
        mPresenter.initMenusData();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the page stays open unless the presenter closes it.
        mPresenter.onBackClick(mMineMenus, mBusinessMenus);
    }

    @Override
    protected void onDestroy() {
        // Detaches the view from the presenter before the activity itself is torn down.
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void updateMenuData(List<ModuleItemV3> mineMenus, List<ModuleItemV3> businessMenus) {
        // Cleared and refilled in place; a null list leaves that side empty.
        mMineMenus.clear();
        if (mineMenus != null) {
            mMineMenus.addAll(mineMenus);
        }
        mBusinessMenus.clear();
        if (businessMenus != null) {
            mBusinessMenus.addAll(businessMenus);
        }
        // A full refresh, because any number of items may have changed.
        mMineList.getAdapter().notifyDataSetChanged();
        mBusinessList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void closeCurPage() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_business_menu_edit_activity;
    }

    @Override
    public String getPageTitle() {
        return "编辑菜单";
    }

    /** 一行一个菜单，"上移"与前一个交换 */
    private static class MoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ModuleItemV3> mMenus;

        MoveAdapter(List<ModuleItemV3> menus) {
            mMenus = menus;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 12dp horizontal and 6dp vertical padding; at density 2 that is 24 and 12 px.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView name = new TextView(parent.getContext());
            // Zero width with weight 1 lets the name fill the space left of the button.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView up = new TextView(parent.getContext());
            up.setText("上移");
            up.setTextColor(0xFF1E6FD9);
            row.addView(up);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(mMenus.get(position).getItemName());
            // The top row has nothing above it, so its button is hidden but keeps its space.
            row.getChildAt(1).setVisibility(position == 0 ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
            row.getChildAt(1).setOnClickListener(v -> {
                // The position is read at click time. It is -1 for a row being removed and 0 for
                // the top row, and the check skips both.
                int from = holder.getAdapterPosition();
                if (from > 0) {
                    Collections.swap(mMenus, from, from - 1);
                    // Animates the move, then rebinds both rows so the new top row hides its
                    // button and the lower row shows its own. For example, tapping row 1 makes it
                    // row 0 and rebinds rows 0 and 1.
                    notifyItemMoved(from, from - 1);
                    notifyItemRangeChanged(from - 1, 2);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMenus.size();
        }
    }
}
