/*
 * Returns a random UUID as 32 hex characters without hyphens.
 */
package com.torderix.newsdk.qrcode.base;

import java.util.UUID;

/**
 * 每次请求的唯一编号。
 */
public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
