package com.tencent.qqmusic.qzdownloader.module.base.inter;

/**
 * The log sink that the downloader writes to; the host hands one in through QZDownloader.setLog.
 */
public interface Log {
    boolean isTraceEnabled();

    void logVerbose(String tag, String msg, Throwable tr);

    boolean isDebugEnabled();

    void logDebug(String tag, String msg, Throwable tr);

    boolean isInfoEnabled();

    void logInfo(String tag, String msg, Throwable tr);

    boolean isWarnEnabled();

    void w(String tag, String msg, Throwable tr);

    boolean isErrorEnabled();

    void e(String tag, String msg, Throwable tr);
}
