/*
 * Encodes a bitmap as a lossless PNG in memory and returns it as a base64 data URI string.
 */
package com.torderix.common.core.image;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /** 图片转成网页可直接使用的 data URI：data:image/png;base64,... */
    public static String toDataString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 text on one line, so the URI contains no line breaks.
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
