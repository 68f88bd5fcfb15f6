package com.bellelia.library.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.zxing.utils.PhotoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user take a photo or pick one from the gallery. The result comes back through the
 * activity's onActivityResult, which hands it to onPhotoResult: the picture is cut to a centred
 * square when crop is on, and written again as a smaller JPEG when compress is on.
 */
public class TakePhotoDialog {
    private static final int REQUEST_CAMERA = 0x31;
    private static final int REQUEST_ALBUM = 0x32;

    private final Activity activity;
    private boolean crop;
    private boolean compress;
    private File cameraFile;

    public TakePhotoDialog(Activity activity) {
        this.activity = activity;
    }

    public void isCrop(boolean crop) {
        this.crop = crop;
    }

    public void isCompress(boolean compress) {
        this.compress = compress;
    }

    public void takePhoto() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        cameraFile = PhotoUtils.getImgUpFileNamePath(activity, PhotoUtils.getNetTimeC() + ".jpg");
                        Uri uri = Uri.fromFile(cameraFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(activity, "com.galnero.utils.MyFileProvider", cameraFile);
                        }
                        PhotoUtils.takePicture(activity, uri, REQUEST_CAMERA);
                    } else {
                        PhotoUtils.openPic(activity, REQUEST_ALBUM);
                    }
                })
                .show();
    }

    /**
     * Results of other requests, cancelled ones and unreadable pictures are ignored. The listener
     * gets the file to upload and, when compressed, its path for a preview ("" otherwise).
     */
    public void onPhotoResult(int requestCode, int resultCode, Intent data, OnPhotoResultListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path;
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            path = cameraFile.getPath();
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            path = PhotoUtils.getByIntent(activity, data);
        } else {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!crop && !compress) {
            listener.onResult(new File(path), "");
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        if (crop) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        File out = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, compress ? 70 : 100, stream);
        } catch (IOException e) {
            return;
        }
        listener.onResult(out, compress ? out.getPath() : "");
    }

    public interface OnPhotoResultListener {
        void onResult(File picFile, String compressPath);
    }
}
