/*
 * Lazily builds one FileCacheService over a qzdownloader folder in the app's cache dir, using
 * double-checked locking on the volatile field.
 */
package com.tencent.qqmusic.qzdownloader.module.cache;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.module.cache.file.FileCacheService;

import java.io.File;

/** Hands out the downloader's cache folder, one per process. */
public class CacheManager {
    private static volatile FileCacheService fileCacheService;

    public static FileCacheService getFileCacheService(Context context) {
        if (fileCacheService == null) {
            synchronized (CacheManager.class) {
                if (fileCacheService == null) {
                    // Only the first call's Context is used; later calls return this instance
                    // whatever context they pass.
                    fileCacheService = new FileCacheService(new File(context.getCacheDir(), "qzdownloader"));
                }
            }
        }
        return fileCacheService;
    }
}
