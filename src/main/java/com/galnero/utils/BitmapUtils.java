/*
 * Loads an image from a content Uri at reduced size, then recompresses it as JPEG until it fits
 * about 100 KB. getBitmapFormUri first reads only the bounds, picks a sample size against a
 * 480x800 target, decodes again with that size and passes the result to compressImage.
 */
package com.galnero.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The size check uses whole KB from integer division: 103,000 bytes gives 100 and stops
        // the loop, 103,424 bytes gives 101 and goes on. Quality steps down by 10 per pass.
        while (baos.toByteArray().length / 1024 > 100) {
            // 重置baos即清空baos
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // Returns a new bitmap decoded from the final JPEG bytes.
        Bitmap bitmap = BitmapFactory.decodeStream(bais, null, null);
        // 重新起个位置来接收新的图片时需要这个步骤，可以获得bitmap
        return bitmap;
    }

    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException, IOException {
        // Each decode consumes a stream, so the Uri is opened twice: once for bounds and once for
        // pixels.
        InputStream input = ac.getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        // Bounds-only decoding reads outWidth and outHeight without allocating pixels.
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;// optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // -1 means the header could not be read as an image, and null is returned.
        if ((originalWidth == -1) || (originalHeight == -1)) {
            return null;
        }
        // 图片分辨率以480x800为标准
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (originalWidth >= originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
            // Example: 1920x1080 gives be = (int)(1920 / 480) = 4, so the decode is about 480x270.
            // Square images take this branch and are sampled by width.
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
            // Portrait example: 1080x2400 gives be = (int)(2400 / 800) = 3.
            be = (int) (originalHeight / hh);
        }
        // Images within 480x800 keep be = 1 and are decoded at full size.
        if (be <= 0)
            be = 1;
        // 比例压缩
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = be;// 设置缩放比例
        bitmapOptions.inDither = true;// optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        // 将bitmap图片进行自适应大小的压缩
        bitmap = BitmapUtils.compressImage(bitmap);
        return bitmap;
    }
}
