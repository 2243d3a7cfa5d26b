/*
 * Formats the current moment as text in the device's default time zone.
 */
package com.torderix.metro.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String getCurrDate() {
        // A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
