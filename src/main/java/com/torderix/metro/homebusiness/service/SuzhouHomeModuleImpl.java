/*
 * Exposes the home container fragment to the rest of the app through ISuZhouHomeModuleService.
 * getHomeFragment creates a fresh fragment and remembers it, and changeAppBarStatus expands or
 * collapses that fragment's app bar; init and release do nothing, and the module always reports
 * itself available.
 */
package com.torderix.metro.homebusiness.service;

import android.app.Application;

import androidx.fragment.app.Fragment;

import com.torderix.app.service.services.ISuZhouHomeModuleService;
import com.torderix.metro.homebusiness.views.BWTHomeContainerFragment;

public class SuzhouHomeModuleImpl implements ISuZhouHomeModuleService {

    private BWTHomeContainerFragment bwtHomeContainerFragment;

    @Override
    public void changeAppBarStatus(boolean isShow) {
        // Needs getHomeFragment to have run and the fragment's view to have been created, because
        // both this field and the fragment's appBarLayout start out null.
        bwtHomeContainerFragment.getAppBarLayout().setExpanded(isShow);
    }

    @Override
    public Fragment getHomeFragment() {
        // Each call replaces the remembered fragment, so changeAppBarStatus only ever acts on the
        // most recently created one.
        bwtHomeContainerFragment = new BWTHomeContainerFragment();
        return bwtHomeContainerFragment;
    }

    @Override
    public void init(Application context) {

    }

    @Override
    public boolean isAvailiable() {
        return true;
    }

    @Override
    public void release() {

    }
}
