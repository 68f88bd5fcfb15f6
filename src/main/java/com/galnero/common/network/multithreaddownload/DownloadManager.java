/*
 * Each download runs as one task on a shared thread pool. It makes a single GET, checks for a 2xx
 * status, and streams the whole body into folder/title, replacing any file of that name. Every
 * CallBack call is posted to the main-thread Handler, so callbacks arrive in the order the worker
 * posted them. onStarted is posted before the task is queued, and each download ends with exactly
 * one of onCompleted or onFailed; pause and cancel are never reported here.
 */
package com.galnero.common.network.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each request on a background thread into its folder and reports the steps to its
 * CallBack on the main thread.
 */
public class DownloadManager {
    /**
     * Created on first use; the synchronized getter keeps two threads from creating two instances.
     */
    private static DownloadManager instance;

    /**
     * A cached pool starts a thread for each concurrent download and reuses idle ones, so
     * downloads never wait for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * tag names the download; nothing here looks it up.
     */
    public void download(final DownloadRequest request, String tag, final CallBack callBack) {
        handler.post(callBack::onStarted);
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                handler.post(callBack::onConnecting);
                connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
                connection.setConnectTimeout(Constants.HTTP.CONNECT_TIME_OUT);
                connection.setReadTimeout(Constants.HTTP.READ_TIME_OUT);
                connection.setRequestMethod(Constants.HTTP.GET);
                int code = connection.getResponseCode();
                // Any status outside 200–299 fails, so 206 passes but 304 throws.
                if (code / 100 != 2) {
                    throw new DownloadException("HTTP " + code + " for " + request.getUri());
                }
                // getContentLength returns -1 when the length is unknown or larger than an int,
                // and progress then stays at 0.
                final long total = connection.getContentLength();
                final boolean ranges = "bytes".equals(connection.getHeaderField("Accept-Ranges"));
                handler.post(() -> callBack.onConnected(total, ranges));
                request.getFolder().mkdirs();
                File file = new File(request.getFolder(), request.getTitle().toString());
                long finished = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        finished += len;
                        // The multiply is done in long; 512 bytes of 2048 gives 25.
                        final int percent = total > 0 ? (int) (finished * 100 / total) : 0;
                        // Posting only when the whole percent changes caps progress calls at about
                        // 101 for a known length, and at one call when the length is unknown.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            final long done = finished;
                            handler.post(() -> callBack.onProgress(done, total, percent));
                        }
                    }
                }
                // Posted after try-with-resources has closed the file, so the callback sees it
                // complete.
                handler.post(callBack::onCompleted);
            } catch (Exception e) {
                // A DownloadException is passed on as is; anything else, including a null folder
                // or title, is wrapped with its toString as the message.
                final DownloadException error = e instanceof DownloadException
                        ? (DownloadException) e : new DownloadException(e.toString(), e);
                handler.post(() -> callBack.onFailed(error));
            } finally {
                // Runs for success and failure alike, so the connection is always released.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
