/*
 * Loads an image for a URL into a Bitmap, using a cached copy when one exists and otherwise
 * downloading it. The cache file is named by the MD5 of the URL under the app's ad image
 * directory. A network download goes through Glide and is then copied into that cache path, so the
 * next request for the same URL reads the file instead. Both paths decode through getImage, which
 * subsamples large images. Both report to an ImageCallBack with a type code saying which source
 * produced the result. The class is a lazily created singleton that holds no other state.
 */
package com.galnero.methods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnero.GApp;
import com.galnero.utils.DecodeUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoadManager {
    /**
     * Type codes passed back through ImageCallBack so the receiver can tell whether the result
     * came from a fresh download or from the cache file.
     */
    public static final int TYPE_NETWORK = 1;
    public static final int TYPE_FILE = 2;

    private ImageLoadManager() {
    }

    private static ImageLoadManager instance;



    public static ImageLoadManager getInstance() {
        if (instance == null) {
            instance = new ImageLoadManager();
        }

        return instance;
    }

    public interface ImageCallBack {
        void onImageLoadSuccess(Bitmap bitmap, String url, int type);

        void onImageLoadFailure(String url, int type);
    }

    /**
     * Only the existence of the cache file decides the path. A cached file that exists but cannot
     * be decoded is reported as a failure with TYPE_FILE and is not fetched again from the
     * network.
     */
    public void downloadImage(final Context context, final String url, final ImageCallBack callBack) {
        String fileName = DecodeUtil.getMD5Str(url);
        final String filePath = GApp.AD_IMAGE_PATH + fileName;
        if (new File(filePath).exists()) {
            getBitmapFromFile(filePath, url, callBack);
        } else {
            getBitmapFromNetwork(context, filePath, url, callBack);
        }
    }

    /**
     * Decoding runs on the calling thread. With a null callback, the bitmap is decoded and then
     * dropped.
     */
    private void getBitmapFromFile(String filePath, String url, ImageCallBack callBack) {
        Bitmap bitmap = getImage(filePath);
        if (callBack != null) {
            if (bitmap == null) {
                callBack.onImageLoadFailure(url, TYPE_FILE);
            } else {
                callBack.onImageLoadSuccess(bitmap, url, TYPE_FILE);
            }
        }
    }

    /**
     * downloadOnly makes Glide fetch the raw bytes into its own cache and hand back that File. The
     * callback fires before the copy into filePath, so an error during the copy is only printed
     * and does not change the result the caller already received.
     */
    private void getBitmapFromNetwork(Context context, final String filePath, final String url, final ImageCallBack callBack) {
        Glide.with(context)
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        BufferedInputStream bis = null;
                        BufferedOutputStream bos = null;
                        try {
                            if (callBack != null) {
                                // Decodes Glide's file rather than filePath, because the copy into
                                // the cache path has not been made yet at this point.
                                Bitmap bitmap = getImage(resource.getAbsolutePath());
                                if (bitmap == null) {
                                    callBack.onImageLoadFailure(url, TYPE_NETWORK);
                                } else {
                                    callBack.onImageLoadSuccess(bitmap, url, TYPE_NETWORK);
                                }
                            }
                            // Cache the downloaded image under its local path
                            File file = new File(filePath);
                            // Creates the cache directory on first use. If mkdirs fails, the
                            // FileOutputStream below throws FileNotFoundException, which is caught
                            // and printed.
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            bis = new BufferedInputStream(new FileInputStream(resource));
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            // Copies in 4096-byte chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[4096];
                            int read;
                            while ((read = bis.read(buffer)) != -1) {
                                bos.write(buffer, 0, read);
                            }
                            bos.flush();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Each close catches its own IOException, so a failure closing the
                            // output stream does not prevent the input stream from being closed.
                            close(bos);
                            close(bis);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callBack != null) {
                            callBack.onImageLoadFailure(url, TYPE_NETWORK);
                        }
                    }
                });


    }

    /**
     * The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight without
     * allocating pixels. The second decode applies inSampleSize. For example, 1920x1080 takes the
     * landscape branch, giving (int)(1920/480f) = 4. A 1000x2400 image takes the portrait branch,
     * giving (int)(2400/800f) = 3. Square images match neither branch and keep a sample size of 1
     * at any size. An undecodable file returns null from the second decode.
     */
    private Bitmap getImage(String file) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;
        if (w > h && (float) w > 480f) {
            be = (int) (newOpts.outWidth / 480f);
        } else if (w < h && (float) h > 800f) {
            be = (int) (newOpts.outHeight / 800f);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(file, newOpts);
        return bitmap;
    }

    /**
     * Closes a possibly null stream and only prints an IOException, so it can be called in finally
     * blocks without throwing.
     */
    private void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
