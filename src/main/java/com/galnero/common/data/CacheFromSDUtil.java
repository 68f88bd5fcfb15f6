/*
 * A two-level string cache: a static in-memory map capped at 50 entries sits in front of a
 * DiskLruCache that initFileDir opens, and initFileDir must run before any call that reaches the
 * disk. Saves put strings in memory at once and write them to disk on a new thread. Reads try
 * memory first and then the disk snapshot, either on the calling thread or through an AsyncTask
 * that fills the map and then calls the listener back. Byte entries skip the map and live on disk
 * only.
 */
package com.galnero.common.data;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheFromSDUtil {

    /**
     * The default constructor keeps insertion order, so once a put makes the size 51 the key
     * inserted earliest is dropped; putting a key that is already present does not move it to the
     * end.
     */
    private static LinkedHashMap<String, String> cacheMap = new LinkedHashMap<String, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            int max_cache_entry = 50;
            return size() > max_cache_entry;
        }
    };
    private static String FILE_DIR;
    private static DiskLruCache mDiskLruCache = null;

    /**
     * Opens the cache with one value per entry and a byte limit of cacheSize; any failure is only
     * printed, which leaves mDiskLruCache null if this is the first call.
     */
    public static void initFileDir(String cache_path, int versionCode, long cacheSize) {
        try {
            FILE_DIR = cache_path;
            File cacheDir = new File(FILE_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            mDiskLruCache = DiskLruCache.open(cacheDir, versionCode, 1, cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除缓存
     */
    public static void deleteCache(String cacheKey) {
        try {
            // The memory copy goes first, so a later getCache cannot answer from the map with the
            // deleted string.
            cacheMap.remove(cacheKey);
            mDiskLruCache.remove(cacheKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A memory hit calls the listener right away on the calling thread, while a miss answers later
     * through GetCacheTask; a null listener returns before anything is read.
     */
    public static void getCache(final String cacheKey, final CacheListener listener) {
        if (listener == null) {
            return;
        }
        if (cacheMap.containsKey(cacheKey)) {
            listener.onGetCache(cacheMap.get(cacheKey));
            return;
        }
        new GetCacheTask(cacheKey, listener).execute();
    }

    /**
     * Reads value index 0 in 4096-byte chunks into a buffer and decodes it as UTF-8; a missing key
     * or an IOException gives null.
     */
    private static String getCacheData(String cacheKey) {
        try {
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(cacheKey);
            if (snapShot == null) {
                return null;
            }
            InputStream is = snapShot.getInputStream(0);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int len;
            while ((len = is.read(buff, 0, buff.length)) != -1) {
                os.write(buff, 0, len);
            }
            return new String(os.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveCache(final String cacheKey, final String json) {
        // The map is updated before the disk thread starts, so reads made right after this call
        // see the new string even before the disk write ends.
        cacheMap.put(cacheKey, json);

        new Thread() {
            @Override
            public void run() {
                try {
                    DiskLruCache.Editor editor = mDiskLruCache.edit(cacheKey);
                    // A null editor means no write happens for this call; commit and then flush
                    // make the entry visible and persist the journal.
                    if (editor != null) {
                        editor.newOutputStream(0).write(json.getBytes(Charset.forName("UTF-8")));
                        editor.commit();
                        mDiskLruCache.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads the entry on the calling thread, from memory or disk; null when there is none.
     */
    public static String getCacheSync(String cacheKey) {
        String json = cacheMap.get(cacheKey);
        return json != null ? json : getCacheData(cacheKey);
    }

    /**
     * The raw bytes of an entry stored by saveCache(String, byte[]); null when there is none.
     */
    public static byte[] getCacheByteSync(String cacheKey) {
        try {
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(cacheKey);
            if (snapShot == null) {
                return null;
            }
            InputStream is = snapShot.getInputStream(0);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int len;
            while ((len = is.read(buff, 0, buff.length)) != -1) {
                os.write(buff, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bytes go to disk only, on their own thread.
     */
    public static void saveCache(final String cacheKey, final byte[] data) {
        // Dropping any memory string for this key makes getCacheSync fall through to the disk
        // value instead of returning an older string.
        cacheMap.remove(cacheKey);
        new Thread() {
            @Override
            public void run() {
                try {
                    DiskLruCache.Editor editor = mDiskLruCache.edit(cacheKey);
                    if (editor != null) {
                        editor.newOutputStream(0).write(data);
                        editor.commit();
                        mDiskLruCache.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * doInBackground reads the disk away from the calling thread and copies a hit into the map;
     * onPostExecute then hands the result, which may be null, to the listener.
     */
    private static class GetCacheTask extends AsyncTask<String, Integer, String> {

        String cacheKey;
        CacheListener listener;

        public GetCacheTask(String cacheKey, CacheListener listener) {
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String metaJson = getCacheData(cacheKey);
            if (metaJson != null) {
                cacheMap.put(cacheKey, metaJson);
            }
            return metaJson;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String json) {
            listener.onGetCache(json);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public interface CacheListener {
        void onGetCache(String json);
    }

}
