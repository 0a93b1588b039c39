/*
 * Describes one download. The url, target paths, resume choice and listener are fixed at
 * construction, while mode, range, timeouts, retry strategy, headers and other flags are public
 * fields set before the request runs. DownloadTask.setDownloadRequest fills in a default retry
 * strategy when none is set and copies the headers, so header changes after that point do not
 * reach the task.
 */
package com.tencent.qqmusic.qzdownloader.downloader;

import android.os.Bundle;

import com.tencent.qqmusic.module.common.connect.RetryStrategy;

import java.util.HashMap;
import java.util.Map;

/** One download: the url, where it goes, how, and who hears of it. */
public class DownloadRequest {
    public final String url;
    public final String[] paths;
    public final boolean keepResumeForever;
    public final Downloader.DownloadListener listener;

    public Downloader.DownloadMode downloadMode = Downloader.DownloadMode.FastMode;
    /** Stream mode: bytes wanted from range on, 0 for all. */
    public long downloadSize = 0;
    public boolean checkHash = false;
    public boolean rangeInherited = false;
    public boolean waitForDownloadSize = false;
    /** First byte wanted. */
    public long range = 0;
    public boolean check304 = false;
    public boolean isLocalUrl = false;
    public boolean checkNetwork = true;
    public boolean httpsFallback = false;
    public boolean keepAlive = true;
    public Object proxyConfig;
    public int connectTimeout = -1;
    public int soTimeout = -1;
    public String urlKey;
    public boolean freeFlow = true;
    public int requestType = 2;
    public RetryStrategy retryStrategy;
    public Bundle extra;
    private String cachePath;
    /**
     * Owned by the request: setHeaders replaces its contents rather than the map, so a reference
     * from getHeaders stays valid and sees the new entries.
     */
    private final Map<String, String> headers = new HashMap<>();

    public DownloadRequest(String url, String[] paths, boolean keepResumeForever, Downloader.DownloadListener listener) {
        this.url = url;
        this.paths = paths;
        this.keepResumeForever = keepResumeForever;
        this.listener = listener;
    }

    /** The first target file, or null for a download that writes no file. */
    public String getFilePath() {
        return paths != null && paths.length > 0 ? paths[0] : null;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // Clearing first means a null argument empties the headers instead of keeping the old
        // ones.
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }
}
