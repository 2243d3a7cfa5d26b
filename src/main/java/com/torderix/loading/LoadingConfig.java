/*
 * Process-wide registry of status instances keyed by their concrete class, read by Loading.status.
 * Registering a second instance of the same class replaces the first, and addStatus returns this
 * so calls can be chained.
 */
package com.torderix.loading;

import android.content.Context;

import com.torderix.loading.callback.IStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全局登记的加载状态，按类查找。
 */
public class LoadingConfig {

    private static final LoadingConfig INSTANCE = new LoadingConfig();

    private final Map<Class<? extends IStatus>, IStatus> mStatuses = new LinkedHashMap<>();

    public static LoadingConfig getInstance(Context context) {
        return INSTANCE;
    }

    public LoadingConfig addStatus(IStatus status) {
        mStatuses.put(status.getClass(), status);
        return this;
    }

    IStatus getStatus(Class<? extends IStatus> type) {
        return mStatuses.get(type);
    }
}
