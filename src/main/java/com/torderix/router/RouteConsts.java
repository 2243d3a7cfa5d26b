/*
 * Keeps shared page addresses as static strings: three use the app's own msx scheme, and the
 * trip-history one is an https web page.
 */
package com.torderix.router;

public class RouteConsts {
    /** 实名认证 */
    public static String URL_REAL_NAME = "msx://m.torderix.com/authid/4e";
    /** 首页（主 tab 页），外部调起的地址以 url 参数交给它 */
    public static String URL_HOME_PAGE = "msx://m.torderix.com/main/tab";
    /** 登录 */
    public static String URL_LOGIN = "msx://m.torderix.com/login";
    /** 我的行程（交易明细）的网页地址 */
    public static String URL_MY_TRIP = "https://m.torderix.com/mytrip";
}
