/*
 * Gives IModuleService an init and a release that do nothing and an availability check that always
 * returns true, for subclasses to build on.
 */
package com.torderix.metro.homebusiness.service;

import android.app.Application;

import com.solvaza.router.api.IModuleService;

public abstract class BaseSuzhouHomeModuleImpl implements IModuleService {

    @Override
    public void init(Application context) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean isAvailiable() {
        return true;
    }
}
