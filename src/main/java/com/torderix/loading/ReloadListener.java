/*
 * Callback that receives the class of the reloadable status whose view was tapped.
 */
package com.torderix.loading;

import com.torderix.loading.callback.IStatus;

public interface ReloadListener {
    void onReloadClick(Class<? extends IStatus> status);
}
