/*
 * Adapts the downloader module's Log interface onto MLog. Every is…Enabled check returns true, so
 * no level is filtered here. Only e forwards the throwable; the other log methods drop it.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qzdownloader.module.base.inter.Log

class DownloadLog : Log {
    override fun logInfo(tag: String?, msg: String?, throwable: Throwable?) {
        MLog.info(tag, msg)
    }

    override fun logVerbose(tag: String?, msg: String?, throwable: Throwable?) {
        MLog.verbose(tag, msg)
    }

    override fun logDebug(tag: String?, msg: String?, throwable: Throwable?) {
        MLog.debug(tag, msg)
    }

    override fun isTraceEnabled(): Boolean {
        return true
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        MLog.errorThrowable(tag, msg, throwable)
    }

    override fun isDebugEnabled(): Boolean {
        return true
    }

    override fun isErrorEnabled(): Boolean {
        return true
    }

    override fun isInfoEnabled(): Boolean {
        return true
    }

    override fun isWarnEnabled(): Boolean {
        return true
    }

    override fun w(tag: String?, msg: String?, throwable: Throwable?) {
        MLog.warn(tag, msg)
    }
}
