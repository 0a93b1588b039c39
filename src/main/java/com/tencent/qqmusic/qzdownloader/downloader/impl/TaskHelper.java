package com.tencent.qqmusic.qzdownloader.downloader.impl;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the download tasks of the process, for their reports.
 */
class TaskHelper {
    private static final AtomicInteger next = new AtomicInteger();

    static int generateTaskId(String url, DownloadResult result) {
        return next.incrementAndGet();
    }
}
