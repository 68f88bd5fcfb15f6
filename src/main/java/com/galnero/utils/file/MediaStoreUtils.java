/*
 * Makes a file known to the media index after it is written, choosing the mechanism by SDK level.
 * On Android 10 and above it inserts a Downloads row and copies the file's bytes into it, leaving
 * the original file in place. From KitKat it asks MediaScannerConnection to scan the path, and
 * below that it sends the scanner broadcast.
 */
package com.galnero.utils.file;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class MediaStoreUtils {
    public static void notifyFileAdded(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insertViaMediaStore(context, file);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scanViaMediaScanner(context, file);
        } else {
            sendBroadcast(context, file);
        }
    }

    private static void insertViaMediaStore(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Downloads.SIZE, file.length());
        // lastModified is in milliseconds but DATE_MODIFIED is in seconds, so 5,500 ms is stored
        // as 5.
        values.put(MediaStore.Downloads.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

        try {
            Uri uri = context.getContentResolver()
                    .insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

            // insert returns null when the row cannot be created, and then no bytes are copied.
            if (uri != null) {
                // try-with-resources closes the stream even when the copy fails; an IOException is
                // only logged, so callers get no sign of failure.
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    Files.copy(file.toPath(), out);
                }
            }
        } catch (IOException e) {
            Log.e("MediaStoreUtils", "File copy failed", e);
        }
    }

    private static void scanViaMediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()},
                null,
                (path, uri) -> {
                    if (uri == null) {
                        Log.w("MediaStoreUtils", "Scan failed for: " + path);
                    }
                });
    }

    private static void sendBroadcast(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
