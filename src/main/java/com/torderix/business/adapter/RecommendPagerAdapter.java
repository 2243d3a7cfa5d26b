/*
 * Serves a fixed list of page Fragments to a ViewPager by position. The page count is the list
 * size, and the list is held by reference rather than copied.
 */
package com.torderix.business.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 首页商品分类的页面，一页一个 Fragment。
 */
public class RecommendPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    public RecommendPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
