/*
 * Reads a bundled asset file completely into a UTF-8 string.
 */
package com.torderix.metro.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetUtil {

    /** 随应用发布的 assets 文件的文字内容（UTF-8） */
    public static String readText(Context context, String name) throws IOException {
        // try-with-resources closes the stream even when reading fails. A missing asset reaches
        // the caller as an IOException.
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after all of them are collected, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
