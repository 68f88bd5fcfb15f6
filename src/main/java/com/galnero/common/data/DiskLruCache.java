/*
 * Builds the entry table when the cache opens. If the version file is missing or different, the
 * directory is emptied and restamped; then the files are scanned oldest first into an
 * access-ordered map of key to total bytes. An Editor writes key.N.tmp files, and commit renames
 * them into place, records the entry's size and calls flush, which deletes the eldest entries
 * until the total fits. get opens one stream per value file. Every method that touches the shared
 * map is synchronized on the cache.
 */
package com.galnero.common.data;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded cache on disk. An entry is valueCount files named key.0, key.1, ... in the
 * directory; once their total size passes maxSize, the entries used least recently are deleted. A
 * cache opened with another appVersion starts empty.
 */
public final class DiskLruCache {
    /**
     * Holds appVersion as decimal text; any other content counts as a version change.
     */
    private static final String VERSION_FILE = "cache.version";

    private final File directory;
    private final int valueCount;
    /**
     * Checked only in flush, so the total on disk can exceed it between commits.
     */
    private final long maxSize;
    /** Entry sizes in bytes, least recently used first. */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        directory.mkdirs();
        File version = new File(directory, VERSION_FILE);
        String expected = String.valueOf(appVersion);
        // For example, a stored "2" with appVersion 3 empties the directory. Only plain files are
        // deleted, because delete fails on a directory that is not empty.
        if (!version.exists() || !expected.equals(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8))) {
            for (File f : directory.listFiles()) {
                f.delete();
            }
            Files.write(version.toPath(), expected.getBytes(StandardCharsets.UTF_8));
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        File[] files = directory.listFiles();
        // Oldest first, so the access-ordered map puts the entries with the oldest files at its
        // start, where flush evicts first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            // Skips the version file, unfinished .tmp writes, and names with no dot or a leading
            // dot.
            if (name.equals(VERSION_FILE) || name.endsWith(".tmp") || dot <= 0) {
                continue;
            }
            // The key is everything before the last dot, so a.b.0 gives the key a.b.
            String key = name.substring(0, dot);
            Long size = cache.entries.get(key);
            // Sizes add up per key: key.0 of 100 bytes and key.1 of 50 bytes give 150. The last
            // put places the key by its newest file.
            cache.entries.put(key, (size == null ? 0 : size) + f.length());
        }
        return cache;
    }

    private File file(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File tmp(String key, int index) {
        return new File(directory, key + "." + index + ".tmp");
    }

    /**
     * The entry's values, or null when it is not stored.
     */
    public synchronized Snapshot get(String key) throws IOException {
        // get on an access-ordered map marks the key as just used, even when its files turn out to
        // be missing below.
        if (entries.get(key) == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(file(key, i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                if (in != null) in.close();
            }
            return null;
        }
        // The caller must close the Snapshot to release every stream.
        return new Snapshot(ins);
    }

    /**
     * Nothing marks the key as being edited, so two Editors for one key write the same .tmp files.
     */
    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        // Returns whether the key was tracked; its files are deleted either way.
        Long size = entries.remove(key);
        for (int i = 0; i < valueCount; i++) {
            file(key, i).delete();
        }
        return size != null;
    }

    /**
     * The total is summed again on each call. With maxSize 100 and entries A=60 then B=50, the
     * total of 110 evicts A and leaves 50.
     */
    public synchronized void flush() throws IOException {
        long total = 0;
        for (long size : entries.values()) {
            total += size;
        }
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        while (total > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            total -= eldest.getValue();
            it.remove();
            for (int i = 0; i < valueCount; i++) {
                file(eldest.getKey(), i).delete();
            }
        }
    }

    private synchronized void commit(String key) throws IOException {
        long size = 0;
        for (int i = 0; i < valueCount; i++) {
            File tmp = tmp(key, i);
            File target = file(key, i);
            // An index with no .tmp keeps its previous file. If a rename fails, the indices before
            // it are already replaced, and the map is left unchanged.
            if (tmp.exists() && !tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            // length() is 0 for a file that does not exist, so missing values add nothing.
            size += target.length();
        }
        entries.put(key, size);
        // The new entry is the most recent and is evicted last, but one that alone exceeds maxSize
        // is removed too: an entry of 150 bytes with maxSize 100 is committed and then deleted.
        flush();
    }

    public final class Snapshot implements Closeable {
        private final InputStream[] ins;

        private Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        /**
         * index must be below valueCount, otherwise the array access throws.
         */
        public InputStream getInputStream(int index) {
            return ins[index];
        }

        @Override
        public void close() throws IOException {
            for (InputStream in : ins) {
                in.close();
            }
        }
    }

    /**
     * Writes an entry's values; they replace the stored ones on commit().
     */
    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        /**
         * Creates or truncates key.index.tmp. The stream must be closed before commit renames the
         * file.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(tmp(key, index));
        }

        public void commit() throws IOException {
            DiskLruCache.this.commit(key);
        }
    }
}
