package com.tencent.qqmusic.common.download;

/**
 * A download task that failed, with the downloader's fail reason (see DownloadResult; 6 also
 * stands for a task that could not be started).
 */
public class DownloadTaskException extends Exception {
    private final int failReason;

    public DownloadTaskException(int failReason) {
        super("download failed, reason = " + failReason);
        this.failReason = failReason;
    }

    public int getFailReason() {
        return failReason;
    }
}
