/*
 * Static helpers that decode Base64 into UTF-8 text and parse cert times in yyyy-MM-dd HH:mm:ss;
 * logInfo simply forwards to LogUtil.
 */
package com.torderix.newsdk.qrcode.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SdkTools {

    /** 证书中时间的格式 */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static void logInfo(String msg) {
        LogUtil.debug(msg);
    }

    /** 证书的 criterionScript 以 Base64 传输；空或不是 Base64 时为空串 */
    public static String decode(String text) {
        if (CommonUtil.isEmpty(text)) {
            return "";
        }
        try {
            // Decodes with NO_WRAP. Invalid Base64 raises IllegalArgumentException, which is
            // caught below.
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** 证书时间转为毫秒；读不出时为 0，即已过期 */
    public static long parseTime(String time) {
        if (CommonUtil.isEmpty(time)) {
            return 0;
        }
        try {
            // Creates a new SimpleDateFormat on each call because the class is not thread-safe,
            // and it uses the default time zone. parse needs only the leading text to match, so
            // trailing characters are ignored.
            return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
