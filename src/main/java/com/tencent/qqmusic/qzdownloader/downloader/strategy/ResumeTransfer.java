package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import com.tencent.qqmusic.qzdownloader.downloader.UrlKeyGenerator;

/** Keeps partly downloaded files so a download may go on where it stopped. */
public interface ResumeTransfer {
    void setUrlKeyGenerator(UrlKeyGenerator generator);

    /** Keeps how far url got into path, from the connection's answer. */
    void saveProgress(String url, String path, java.net.HttpURLConnection connection);

    /** Adds the Range of the kept progress of url to the request. */
    void prepareRequest(com.tencent.qqmusic.module.common.http.HttpConnectionBuilder builder, String url, String host);

    /** Forgets the progress of url; deleteFile drops its partial file too. */
    void clearProgress(String url, boolean deleteFile);
}
