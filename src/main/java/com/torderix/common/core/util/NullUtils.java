/*
 * Two static null tests, each the exact negation of the other.
 */
package com.torderix.common.core.util;

public class NullUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
