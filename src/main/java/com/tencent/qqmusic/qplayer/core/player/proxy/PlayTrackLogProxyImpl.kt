/*
 * Implements the player's ILog by sending the error variants to ConsolePrinter or MLog, and the
 * debug, info and warning calls to MLog.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.mediaplayer.ILog

/**
 * 给PlayTrack输出日志用的实现，全都重新包装一下
 */
class PlayTrackLogProxyImpl : ILog {
    /**
     * A null tag or info is printed as an empty string, as in the two ConsolePrinter variants
     * below.
     */
    override fun e(tag: String?, info: String?) {
        ConsolePrinter.printError(tag ?: "", info ?: "")
    }

    override fun e(tag: String?, throwable: Throwable?) {
        MLog.errorException(tag, throwable)
    }

    /**
     * Printed at InsightLevel.E with tag and info only; the vararg variant below does the same
     * with msg.
     */
    override fun e(tag: String?, info: String?, t: Throwable?) {
        ConsolePrinter.printLog(tag ?:"", info ?:"", InsightLevel.E)
    }

    override fun e(tag: String?, msg: String?, vararg args: Any) {
        ConsolePrinter.printLog(tag ?: "", msg ?: "", InsightLevel.E)
    }

    override fun warnWithThrowable(tag: String?, info: String?, throwable: Throwable?) {
        MLog.infoThrowable(tag, info, throwable)
    }

    override fun d(tag: String?, info: String?) {
        MLog.debug(tag, info)
    }

    override fun i(tag: String?, info: String?) {
        MLog.info(tag, info)
    }

    override fun w(tag: String?, info: String?) {
        MLog.warn(tag, info)
    }
}
