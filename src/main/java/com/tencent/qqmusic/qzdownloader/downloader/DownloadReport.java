package com.tencent.qqmusic.qzdownloader.downloader;

/** Times of one download, in ms. */
public class DownloadReport {
    public long connectTime;
    public long receiveTime;
    public long totalTime;
}
