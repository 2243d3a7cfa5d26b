/*
 * A holder for constants only. Code that reads the value and code that writes it must use the same
 * file name and key.
 */
package com.torderix.metro.usermanager;

public class LoginConstants {
    /** 保存"已同意隐私协议"的文件与键 */
    public static final String LOGIN_SP_FILE_NAME = "bwt_login";
    public static final String LOGIN_SP_AGREEMENT_KEY_NEW = "agreement_new";
}
