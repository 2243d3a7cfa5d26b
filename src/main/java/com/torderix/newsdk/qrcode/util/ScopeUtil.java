/*
 * contains checks whether the requested scope equals one comma-separated entry of the cert scope,
 * ignoring surrounding spaces. "B" is found in "A, B" but not in "AB".
 */
package com.torderix.newsdk.qrcode.util;

/**
 * 行业范围：证书的 serviceScope 可列出多个范围，以逗号分隔。
 */
public class ScopeUtil {

    public static boolean contains(String requestedScope, String certScope) {
        if (!CommonUtil.hasText(requestedScope) || certScope == null) {
            return false;
        }
        for (String scope : certScope.split(",")) {
            if (scope.trim().equals(requestedScope.trim())) {
                return true;
            }
        }
        return false;
    }
}
