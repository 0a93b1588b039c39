package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;

/** Lets the app change a download's host, pool and request before it starts. */
public interface DownloadPreprocessStrategy {
    enum DownloadPool {
        COMMON,
        SPECIFIC1
    }

    String prepareHost(String originHost);

    DownloadPool getDownloadPool(String bizDomain, String targetHost);

    void prepareRequest(String bizDomain, String targetHost, HttpConnectionBuilder builder);
}
