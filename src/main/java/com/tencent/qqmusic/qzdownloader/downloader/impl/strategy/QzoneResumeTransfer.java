/*
 * Tracks which urls may resume and where their partial files are, both keyed by the url key from
 * the generator when one is set, else by the raw url. addResumeUrls marks urls; saveProgress
 * records a path only for marked urls; prepareRequest turns that file's length into a Range
 * header; clearProgress forgets the path and may delete the file. Both maps are concurrent, so
 * these calls may come from different threads.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl.strategy;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.downloader.UrlKeyGenerator;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.ResumeTransfer;
import com.tencent.qqmusic.qzdownloader.module.cache.file.FileCacheService;

import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resume state of one downloader: which urls may resume, kept under their url keys, with the
 * partial files in the cache service's folder named by tag.
 */
public class QzoneResumeTransfer implements ResumeTransfer {
    private final Context context;
    private final String tag;
    private final FileCacheService cacheService;
    private final boolean persist;
    public boolean online;
    private UrlKeyGenerator urlKeyGenerator;
    /**
     * Maps url key to the overwrite flag it was marked with.
     */
    private final Map<String, Boolean> resumeUrls = new ConcurrentHashMap<>();
    /**
     * Maps url key to the partial file written for it.
     */
    private final Map<String, String> partialPaths = new ConcurrentHashMap<>();

    public QzoneResumeTransfer(Context context, String tag, FileCacheService cacheService, boolean persist) {
        this.context = context;
        this.tag = tag;
        this.cacheService = cacheService;
        this.persist = persist;
    }

    @Override
    public void setUrlKeyGenerator(UrlKeyGenerator generator) {
        this.urlKeyGenerator = generator;
    }

    private String keyOf(String url) {
        // Keys change once a generator is set, so entries stored before setUrlKeyGenerator may no
        // longer be found.
        return urlKeyGenerator == null ? url : urlKeyGenerator.generateKey(url);
    }

    /** Marks the urls as resumable; overwrite says whether their old partial file is dropped. */
    public void addResumeUrls(String[] urls, boolean overwrite) {
        for (String url : urls) {
            String key = keyOf(url);
            if (overwrite) {
                clearProgress(url, true);
            }
            // Without overwrite, the first flag stored for a key is kept; with overwrite, the old
            // file is deleted and the flag is replaced.
            if (overwrite || !resumeUrls.containsKey(key)) {
                resumeUrls.put(key, overwrite);
            }
        }
    }

    @Override
    public void saveProgress(String url, String path, HttpURLConnection connection) {
        String key = keyOf(url);
        if (path != null && resumeUrls.containsKey(key)) {
            partialPaths.put(key, path);
        }
    }

    @Override
    public void prepareRequest(HttpConnectionBuilder builder, String url, String host) {
        String path = partialPaths.get(keyOf(url));
        // Resumes from the file's current size. A missing or empty file gives length 0, so no
        // Range header is sent.
        long done = path == null ? 0 : new File(path).length();
        if (done > 0) {
            builder.header.set("Range", "bytes=" + done + "-");
        }
    }

    @Override
    public void clearProgress(String url, boolean deleteFile) {
        String path = partialPaths.remove(keyOf(url));
        if (deleteFile && path != null) {
            new File(path).delete();
        }
    }
}
