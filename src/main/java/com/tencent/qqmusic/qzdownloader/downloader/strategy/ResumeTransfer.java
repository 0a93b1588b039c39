package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import com.tencent.qqmusic.qzdownloader.downloader.UrlKeyGenerator;

/** Keeps partly downloaded files so a download may go on where it stopped. */
public interface ResumeTransfer {
    void setUrlKeyGenerator(UrlKeyGenerator generator);
}
