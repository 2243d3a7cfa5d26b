/*
 * Encodes text as a QR code with ZXing and paints it into a bitmap pixel by pixel. A logo can be
 * drawn in the centre, and the result is written as a JPEG at quality 100. createQRImageWithMsg
 * fixes the charset to UTF-8 and delegates. Errors are returned as text instead of thrown, so
 * callers must compare the result with "true".
 */
package com.torderix.metro.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码图片：编码后写成 JPEG 文件，成功返回 "true"，否则返回失败原因。
 */
public class QRCodeUtil {

    /**
     * 以 UTF-8 编码文本。
     *
     * @param logo 画在中央的标志，可为 null
     */
    public static String createQRImageWithMsg(String content, int width, int height, Bitmap logo, String filePath) {
        return createQRImage(content, "UTF-8", width, height, logo, filePath);
    }

    /**
     * @param charset 文本写入码中的字符集；ISO-8859-1 时每个字符即一个字节
     */
    public static String createQRImage(String content, String charset, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, charset);
            // 中央有标志时用最高纠错，标志遮住的部分仍可读出
            hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
            // A quiet zone of one module instead of ZXing's default four, which leaves more of the
            // image for the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix is scaled to width by height. A bad size, or text too long for the chosen
            // error correction level, throws here and is reported by the catch.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // One ARGB int per pixel in row-major order at index y*width+x. For example, with
            // width 200 the pixel (3,2) is at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // A bitmap created from a pixel array is immutable, and a Canvas needs a mutable
                // one, hence the copy.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The logo box is one fifth of the shorter side and is centred. For example, 300
                // by 300 gives size 60 and a rectangle from 120,120 to 180,180, and the logo is
                // scaled into it.
                int size = Math.min(width, height) / 5;
                Rect target = new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
                new Canvas(bitmap).drawBitmap(logo, null, target, null);
            }
            // try-with-resources closes the file even when compress fails. An unwritable path
            // throws FileNotFoundException, which is caught below.
            try (OutputStream out = new FileOutputStream(filePath)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    return "图片写入失败";
                }
            }
            return "true";
        } catch (Exception e) {
            // String.valueOf turns a null message into "null" instead of returning null.
            return String.valueOf(e.getMessage());
        }
    }
}
