/*
 * Shows the brands passed in the launching Intent under the "brands" extra as a five-column grid.
 * Tapping a cell opens that brand's goods page through Router, but only when its appGoodsUrl is
 * non-empty. A custom item decoration spaces the columns evenly.
 */
package com.torderix.business.views;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torderix.business.adapter.BrandListAdapter;
import com.torderix.business.model.BrandDetail;
import com.torderix.business.utils.ToolBox;
import com.torderix.businesslib.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.router.Router;

import java.util.List;

/**
 * 全部brand
 */
public class BrandListActivity extends BaseActivity {

    private RecyclerView mRvBrandList;
    private BrandListAdapter mBrandListAdapter;
    /**
     * Drives both the grid's column count and the offset math in the decoration, so the two always
     * agree.
     */
    private int spanCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRvBrandList = findViewById(R.id.rv_brands_all);

        mRvBrandList.setLayoutManager(new GridLayoutManager(this, spanCount));
        mBrandListAdapter = new BrandListAdapter();
        mRvBrandList.setAdapter(mBrandListAdapter);
        // Unchecked cast of the serializable extra; the list must really hold BrandDetail items.
        mBrandListAdapter.setData((List<BrandDetail>) getIntent().getSerializableExtra("brands"));
        mBrandListAdapter.setOnListener(new BrandListAdapter.BrandListener() {
            @Override
            public void onClick(int pos, BrandDetail brandDetail) {
                String url = brandDetail.appGoodsUrl; //获取品牌详情地址
                // Brands without a goods url do nothing when tapped.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Router.getInstance().buildWithUrl(url).navigation(BrandListActivity.this);
            }
        });

        mRvBrandList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 15dp converted to pixels once, when the decoration is created.
            int space = ToolBox.dip2px(15);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPos = parent.getChildAdapterPosition(view);

                // Column index within a row of five: positions 0, 5, 10 are the first column and
                // get no left offset, the last column no right one. Each column gives up the same
                // width, and every gap between columns is space. Every item, the first row
                // included, gets space on top.
                int i = childPos % spanCount;
                // Worked example with space 30px: column 0 gets left 0, right 24; column 1 gets
                // left 6, right 18; column 4 gets left 24, right 0. The gap between columns 0 and
                // 1 is 24 + 6 = 30, and every column loses 24 in total.
                outRect.left = i * space / spanCount;
                outRect.right = space - (i + 1) * space / spanCount;
                outRect.top = space;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_business_all_brand_list_layout;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.more_brand);
    }

}
