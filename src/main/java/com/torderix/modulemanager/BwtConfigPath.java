/*
 * Builds a slash-separated path one segment at a time; appPath returns this so calls chain, and
 * toString gives the joined text.
 */
package com.torderix.modulemanager;

/**
 * 配置项的路径，例如 appInfo/cityId；与 BwtAutoModuleRegister.getConfig() 的键一致。
 */
public class BwtConfigPath {

    private final StringBuilder mPath = new StringBuilder();

    public BwtConfigPath appPath(String segment) {
        // No slash goes before the first segment, so appPath("appInfo").appPath("cityId") gives
        // appInfo/cityId.
        if (mPath.length() > 0) {
            mPath.append('/');
        }
        mPath.append(segment);
        return this;
    }

    @Override
    public String toString() {
        return mPath.toString();
    }
}
