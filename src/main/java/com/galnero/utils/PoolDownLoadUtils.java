/*
 * Downloads files from URLs on a fixed pool of five threads and writes them to local storage.
 * downLoadApk and downLoadFile follow the same steps. First, any file of the same name is deleted
 * on the calling thread. Then a pool thread streams the response to disk in chunks and reports
 * percent progress to an UpdateProgress, followed by either the absolute path or a fixed error
 * message. downLoadFile also registers the file with the media store on newer Android versions.
 * The static helpers check existence and storage state, delete file trees and sum sizes.
 */
package com.galnero.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.galnero.common.utils.LogUtil;
import com.galnero.utils.file.MediaStoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton downloader. Each task reports to the listener passed with its own call.
 */
public class PoolDownLoadUtils {
    public static String SP_SAVE_LOADFILENAME = "SP_SAVE_LOADFILENAME";
    public static String TAG = "测试多文件下载";
    public static String TAG_LOAD_APK = "测试APK下载";
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static PoolDownLoadUtils sInstance = null;

    /**
     * 单例模式
     */
    public static PoolDownLoadUtils getInstance() {
        if (sInstance == null) {
            synchronized (PoolDownLoadUtils.class) {
                if (sInstance == null) {
                    sInstance = new PoolDownLoadUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 最大下载任务数
     */
    private final int MAX_DOWNLOADING_TASK = 5;
    /**
     * 下载的线程池
     */
    private ExecutorService pool;
    /**
     * With core and maximum both five, a sixth task waits in the 2000-slot queue; once that queue
     * is full, submit throws RejectedExecutionException under the executor's default policy.
     */
    private PoolDownLoadUtils() {
        /**
         * 生成一个定长的线程池（有界队列）
         * corePoolSize ：最大并发数5:同时工作的最多线程数量
         * maximumPoolSize:最大并发数5
         * keepAliveTime: 持续时间40
         * unit：单位s
         */

        pool = new ThreadPoolExecutor(5, 5, 40L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(2000));
    }

    /**
     * 下载apk文件
     */
    public void downLoadApk(final Context context, final String fileName, final String imgNetUrl, UpdateProgress updateProgress) {
        // Downloads into the app's external Pictures directory as fileName, replacing any existing
        // file of that name. Progress, the final path or the error message are reported on a pool
        // thread, not the main thread.
        //存放的位置
        final File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);//应用文件存储目录中的可以被图库检测到的照片
        // The existing file's size is only logged; the file is then deleted whether or not it
        // matches the server copy.
        boolean isFileExists = isFileExists(dir, fileName);
        if (isFileExists) {
            LogUtil.showLogE(TAG_LOAD_APK, fileName + "本地存在相同文件安装包");
            long nativeLength = getFileSize(new File(dir, fileName));
            LogUtil.showLogE(TAG_LOAD_APK, fileName + "本地大小nativeLength=" + nativeLength);
            //有相同文件名   则删除本地
            new File(dir, fileName).delete();
        }
        // Exceptions are caught inside run, so the Future from submit never holds a failure and
        // the caller learns of errors only through updateError.
        pool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imgNetUrl);
                    URLConnection urlConnection = url.openConnection();
                    // Both timeouts are 300 seconds, given in milliseconds.
                    urlConnection.setConnectTimeout(300 * 1000);
                    urlConnection.setReadTimeout(300 * 1000);
                    InputStream is = urlConnection.getInputStream();
                    // getContentLength returns an int, which is -1 when the server sends no
                    // length.
                    long contentLength = urlConnection.getContentLength();//文件的服务器大小
                    LogUtil.showLogE(TAG_LOAD_APK, fileName + "文件的服务器大小contentLength=" + contentLength);
                    File file = new File(dir, fileName);
                    //存储   本地文件大小
                    long nativeLength = 0;

                    FileOutputStream fos = new FileOutputStream(file);

                    // A 1 MiB buffer; progress is reported once per read, so the number of updates
                    // depends on how many bytes each read returns.
                    byte[] data = new byte[1024 * 1024];
                    int len = 0;

                    LogUtil.showLogE(TAG_LOAD_APK, fileName + "开始下载~");

                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = is.read(data)) > 0) {
                        nativeLength += len;
                        fos.write(data, 0, len);
                        if (updateProgress != null) {
                            // Multiplying before dividing keeps precision in long arithmetic:
                            // 3,145,728 bytes read of 12,582,912 gives 314,572,800 / 12,582,912 =
                            // 25.
                            int progress = (int) ((nativeLength * 100) / contentLength);
                            LogUtil.showLogE(TAG_LOAD_APK, "下载了=" + nativeLength + "    总共=" + contentLength + "  进度=" + progress);
                            updateProgress.updatePro(progress);
                        }
                    }
                    is.close();
                    fos.flush();
                    fos.close();
                    LogUtil.showLogE(TAG_LOAD_APK, "下载完成了,保存进记录~" + fileName);

                    if (updateProgress != null) {
                        // Reported only after the stream is flushed and closed, so the path points
                        // at a complete file.
                        updateProgress.updateOk(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    if (updateProgress != null) {
                        updateProgress.updateError("网络连接异常，下载失败，请重新下载");
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public void downLoadFile(final Context context, final String fileName, final String imgNetUrl, UpdateProgress updateProgress) {
        // Same flow as downLoadApk, but the file goes to the public Downloads directory. On
        // Android Q and later it is also registered with the media store before success is
        // reported.
        //存放的位置：公共下载目录
        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Same replace-on-name rule as downLoadApk, applied to the public Downloads directory.
        boolean isFileExists = isFileExists(dir, fileName);
        if (isFileExists) {
            LogUtil.showLogE(TAG_LOAD_APK, fileName + "本地存在相同文件安装包");
            long nativeLength = getFileSize(new File(dir, fileName));
            LogUtil.showLogE(TAG_LOAD_APK, fileName + "本地大小nativeLength=" + nativeLength);
            //有相同文件名   则删除本地
            new File(dir, fileName).delete();
        }
        // Inside this lambda, updateProgress is the listener passed to this call.
        pool.submit(() -> {
            try {
                URL url = new URL(imgNetUrl);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(300 * 1000);
                urlConnection.setReadTimeout(300 * 1000);
                InputStream is = urlConnection.getInputStream();
                long contentLength = urlConnection.getContentLength();//文件的服务器大小
                LogUtil.showLogE(TAG_LOAD_APK, fileName + "文件的服务器大小contentLength=" + contentLength);
                File file = new File(dir, fileName);
                //存储   本地文件大小
                long nativeLength = 0;


                // Opening the output stream creates the file, since any earlier copy was deleted
                // before the task was submitted.
                FileOutputStream fos = new FileOutputStream(file);

                byte[] data = new byte[1024 * 1024];
                int len = 0;

                LogUtil.showLogE(TAG_LOAD_APK, fileName + "开始下载~");

                while ((len = is.read(data)) > 0) {
                    nativeLength += len;
                    fos.write(data, 0, len);
                    if (updateProgress != null) {
                        // Same percentage formula as downLoadApk, reported from the pool thread.
                        int progress = (int) ((nativeLength * 100) / contentLength);
                        LogUtil.showLogE(TAG_LOAD_APK, "下载了=" + nativeLength + "    总共=" + contentLength + "  进度=" + progress);
                        updateProgress.updatePro(progress);
                    }
                }
                is.close();
                fos.flush();
                fos.close();
                LogUtil.showLogE(TAG_LOAD_APK, "下载完成了,保存进记录~" + fileName);

                //通知媒体库新增文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStoreUtils.notifyFileAdded(context, file);
                }

                if (updateProgress != null) {
                    updateProgress.updateOk(file.getAbsolutePath());
                }
            } catch (Exception e) {
                if (updateProgress != null) {
                    updateProgress.updateError("网络连接异常，下载失败，请重新下载");
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * @param dirPath  文件夹
     * @param fileName 文件名称
     * @return true 表示已经存在同名的文件，false表示未存在同名文件
     */
    public static boolean isFileExists(File dirPath, String fileName) {
        // Checks only whether an entry of that name exists, so a directory with that name also
        // counts.
        File file = new File(dirPath, fileName);
        return file.exists();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean judgeFielEs(File file) {
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 判断sdcard是否存在
     */
    public static boolean hasSdcard() {
        // MEDIA_MOUNTED means external storage is present with read and write access; read-only or
        // missing storage gives false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件
     * file 要删除的文件或文件夹，isSelfDir 为 true 时同时删除 file 本身，false 时只删除其中的内容
     */
    public static void delFile(File file, boolean isSelfDir) {
        // Recursive calls pass true, so with isSelfDir false the top folder is emptied while every
        // subfolder inside it is removed whole; a missing file does nothing.
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File myFile : files) {
                    delFile(myFile, true);
                }
            }
        }
        if (isSelfDir) {
            file.delete();
        }
    }

    /**
     * 获取文件夹大小
     */
    public static long getFileSize(File file) {
        // Sums the lengths of all files under a folder recursively; a missing path gives 0,
        // folders add nothing themselves, and a folder whose listing returns null counts as 0.
        long mSize = 0;
        if (file.exists()) {
            //是文件夹
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File myFile : files) {
                        mSize += getFileSize(myFile);
                    }
                }
            } else {
                mSize += file.length();
            }
        }
        return mSize;
    }

    /**
     * Every method is called on a pool thread; updatePro gets the percentage computed from bytes
     * read and the server length, and updateOk gets the absolute path of the saved file.
     */
    public interface UpdateProgress {
        void updatePro(int progress);

        void updateOk(String filesource);

        void updateError(String error);
    }
}
