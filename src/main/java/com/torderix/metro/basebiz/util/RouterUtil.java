/*
 * Opens an item's page by handing its itemUrl to the shared Router and navigating from the given
 * context.
 */
package com.torderix.metro.basebiz.util;

import android.content.Context;

import com.torderix.metro.basebiz.api.entity.ModuleItemV3;
import com.torderix.router.Router;

public class RouterUtil {

    /** 打开配置项链接的页面 */
    public static void navigateByModuleItemV3(Context context, ModuleItemV3 item) {
        Router.getInstance().buildWithUrl(item.getItemUrl()).navigation(context);
    }
}
