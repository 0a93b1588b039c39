/*
 * Supplies a Logger.LogProxy that filters messages before writing them to MLog. shouldLog decides
 * for error, debug and info messages, and the tag is checked first.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import com.tencent.qqmusic.component.log.Logger
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import java.net.SocketTimeoutException

/**
 * Cyclone日志封装
 *
 */
object QQMusicLogHelper {


    /**
     * Read once when the object is first used, so later changes to Global.isPushEnabled are not
     * seen.
     */
    private val debugEnabled: Boolean = Global.isPushEnabled

    private fun shouldLog(tag: String, message: String, debugOnly: Boolean): Boolean {
        // For a tag containing "cyclone", LogUtil.isRidNeedPrint decides even for debug messages,
        // bypassing debugEnabled.
        return if (tag.contains("cyclone")) {
            LogUtil.isRidNeedPrint(message)
        } else if (debugOnly) {
            debugEnabled
        } else {
            true
        }
    }

    /**
     * Declared var so callers can replace the proxy.
     */
    var logProxy: Logger.LogProxy =
        object : Logger.LogProxy {
            override fun error(tag: String, message: String) {
                if (shouldLog(tag, message, false)) {
                    MLog.error(tag, message)
                }
            }

            override fun error(tag: String, message: String, throwable: Throwable) {
                // This overload skips shouldLog; a timeout is logged without its stack trace.
                if (throwable is SocketTimeoutException) {
                    MLog.error(tag, message)
                } else {
                    MLog.errorThrowable(tag, message, throwable)
                }
            }

            override fun debug(tag: String, message: String) {
                if (shouldLog(tag, message, true)) {
                    MLog.debug(tag, message)
                }
            }

            override fun info(tag: String, message: String) {
                if (shouldLog(tag, message, false)) {
                    MLog.info(tag, message)
                }
            }
        }
}
