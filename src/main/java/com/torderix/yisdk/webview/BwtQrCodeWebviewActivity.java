package com.torderix.yisdk.webview;

/**
 * 乘车码网页与 DDH 闸机 SDK 的衔接。
 */
public class BwtQrCodeWebviewActivity {

    /** DDH SDK 的适配类随 SDK 一起打包，找得到它即 SDK 在 */
    private static final String DDH_HELPER = "com.torderix.yisdk.ddhnew.DDHuiActivityHelperNew";

    public static boolean isDdhSdkExist() {
        try {
            Class.forName(DDH_HELPER);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
