/*
 * Builds and reads QR payloads of four comma-separated parts, where the last part is a CRC32 of
 * the first three. createQRcodeImage writes "dcard"+email, a seconds timestamp, code and the
 * checksum, renders them at the ImageView's current size and trims the white margin. getZxingId
 * splits scanned text, recomputes the checksum over the first three parts joined together and
 * returns the third part. A code produced here therefore reads back as its code argument.
 */
package com.galnero.utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.zip.CRC32;

public class ZxingUtils {
    /**
     * 解析以逗号分隔的四段二维码内容，CRC校验通过后返回第三段
     *
     * @return
     */
    public static String getZxingId(String snStr) {
        Log.e("getZxingId: ", "zxingCode=" + snStr);
        // Null or empty input, a part count other than four, or a fourth part containing "sign"
        // all return null.
        if (snStr == null || snStr.equals("")) {
            return null;
        } else {
            String[] sn = snStr.split(",");
            if (sn.length == 4) {
                String ret = null;
                if (!sn[3].contains("sign")) {
                    try {
                        String str = sn[0] + sn[1] + sn[2];
                        CRC32 cRC32 = new CRC32();
                        cRC32.update(str.getBytes("utf-8"));
                        // The fourth part must be the decimal CRC32 value. A non-numeric value
                        // throws NumberFormatException, which is caught below, and null is
                        // returned.
                        long crcVal = cRC32.getValue();
                        //crc校验
                        if (Long.valueOf(crcVal).compareTo(Long.valueOf(sn[3])) == 0) {
                            ret = sn[2];
                            return ret;
                        } else {
                            return null;
                        }
                    } catch (UnsupportedEncodingException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    return ret;
                } else {
                    return ret;
                }
            } else {
                return null;
            }
        }
    }

    public static Bitmap createQRcodeImage(ImageView imageView, String code, String email) {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        try {
            String time = String.valueOf(System.currentTimeMillis());
            // A thirteen-digit millisecond time is cut to its first ten digits, which is whole
            // seconds.
            if (time.length() == 13) {
                time = time.substring(0, 10);
            }
            //二维码内容为dcard+email,time,code,crc
            String crc32Str = "dcard" + email + time + code;
            // The checksum covers the payload text without its commas, matching what getZxingId
            // joins from parts zero to two.
            CRC32 cRC32 = new CRC32();
            cRC32.update(crc32Str.getBytes("utf-8"));
            long crcVal = cRC32.getValue();
            Log.e("测试二维码: ", "二维码内容crcVal=" + crcVal);
            StringBuffer sb = new StringBuffer();
            sb.append("dcard");
            sb.append(email);
            sb.append(",");
            sb.append(time);
            sb.append(",");
            sb.append(code);
            sb.append(",");
            sb.append(crcVal);
            Log.e("测试二维码: ", "二维码内容=" + sb.toString());
            String str = sb.toString();
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //纠错级别，级别越高，可扫描面积越小
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //二维码白色边框范围
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(str, BarcodeFormat.QR_CODE, width, height);
            bitMatrix = deleteWhite(bitMatrix);
            width = bitMatrix.getWidth();
            height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and the rest opaque white, stored row by row
                    // at index y * width + x.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any failure while building the payload or encoding returns null instead of a Bitmap.
            return null;
        }
    }

    /**
     * 删除白边
     *
     * @param matrix
     * @return
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle returns the left, top, width and height of the set modules. The
        // copy is one wider and taller than that box and is shifted so its top-left corner is the
        // box corner.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }
}
