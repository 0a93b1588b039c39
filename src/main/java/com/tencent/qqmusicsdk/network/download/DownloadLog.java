/*
 * Adapts the downloader's Log interface to SDKLog. Each is...Enabled check returns true, so no
 * level is filtered on this side. Each log method forwards its tag and message to the SDKLog call
 * of the same level.
 */
package com.tencent.qqmusicsdk.network.download;

import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

public class DownloadLog implements Log {
    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public void logVerbose(String tag, String msg, Throwable tr) {
        // The Throwable is dropped here, as it is in logDebug, logInfo and w; only e passes it on,
        // to SDKLog.error.
        SDKLog.verbose(tag, msg);
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public void logDebug(String tag, String msg, Throwable tr) {
        SDKLog.debug(tag, msg);
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public void logInfo(String tag, String msg, Throwable tr) {
        SDKLog.info(tag, msg);
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        SDKLog.warn(tag, msg);
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        SDKLog.error(tag, msg, tr);
    }
}
