/*
 * Module service that also hands out the home Fragment and toggles the Fragment's app bar header.
 */
package com.torderix.app.service.services;

import androidx.fragment.app.Fragment;

import com.solvaza.router.api.IModuleService;

/**
 * 首页模块服务：提供首页 Fragment，并展开或收起它的头部。
 */
public interface ISuZhouHomeModuleService extends IModuleService {

    void changeAppBarStatus(boolean isShow);

    Fragment getHomeFragment();
}
