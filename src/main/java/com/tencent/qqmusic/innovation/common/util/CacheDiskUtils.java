package com.tencent.qqmusic.innovation.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A disk cache in one directory: one file per key (named by the key's MD5), limited in total size and
 * file count; the least recently written files go first when a limit is passed.
 */
public final class CacheDiskUtils {

    private static final Map<String, CacheDiskUtils> CACHE_MAP = new HashMap<>();

    private final File cacheDir;
    private final long maxSize;
    private final int maxCount;

    private CacheDiskUtils(File cacheDir, long maxSize, int maxCount) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    public static CacheDiskUtils getInstance(File cacheDir, long maxSize, int maxCount) {
        String key = cacheDir.getAbsolutePath() + "_" + maxSize + "_" + maxCount;
        synchronized (CACHE_MAP) {
            CacheDiskUtils instance = CACHE_MAP.get(key);
            if (instance == null) {
                instance = new CacheDiskUtils(cacheDir, maxSize, maxCount);
                CACHE_MAP.put(key, instance);
            }
            return instance;
        }
    }

    private static String md5Name(String key) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            return MD5.toHexString(digest.digest(key.getBytes("UTF-8")));
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }

    public synchronized void put(String key, byte[] value) {
        if (key == null || value == null) {
            return;
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        File file = new File(cacheDir, md5Name(key) + ".cache");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(value);
        } catch (IOException ignored) {
            file.delete();
            return;
        }
        trim();
    }

    public synchronized byte[] getBytes(String key) {
        if (key == null) {
            return null;
        }
        File file = new File(cacheDir, md5Name(key) + ".cache");
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return read == data.length ? data : null;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        return key != null && new File(cacheDir, md5Name(key) + ".cache").delete();
    }

    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Bytes the cache files take on disk now. */
    public synchronized long getCacheSize() {
        long size = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }

    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (size <= maxSize && count <= maxCount) {
                break;
            }
            size -= f.length();
            count--;
            f.delete();
        }
    }
}
