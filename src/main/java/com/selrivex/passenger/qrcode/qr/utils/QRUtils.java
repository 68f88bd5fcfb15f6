/*
 * Draws a QR code with zxing into a Bitmap of the requested width and height. The three public
 * methods differ only in the quiet zone, counted in modules, that they pass to createQRCode: 1, 0
 * or 4. createQRCode encodes the content as UTF-8, turns each matrix cell into a black or white
 * ARGB pixel, and returns null when encoding fails.
 */
package com.selrivex.passenger.qrcode.qr.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing）
 */
public class QRUtils {

    /**
     * 二维码，默认留白
     */
    public static Bitmap generate(int width, int height, String content) {
        return createQRCode(width, height, content, 1);
    }

    /**
     * 二维码，不留白边
     */
    public static Bitmap getZxingCode(int width, int height, String content) {
        return createQRCode(width, height, content, 0);
    }

    /**
     * 二维码，带白边
     */
    public static Bitmap getZxingCodeHasWhite(int width, int height, String content) {
        return createQRCode(width, height, content, 4);
    }

    private static Bitmap createQRCode(int width, int height, String content, int margin) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The margin is counted in modules, not pixels, and the writer scales the whole code to
        // fit width by height. A larger margin therefore leaves less room for the dark modules.
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Holds one int per pixel, row after row: pixel (x, y) sits at y * width + x, so at
            // width 200 the point (3, 2) is entry 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
