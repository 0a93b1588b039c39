/*
 * Implements the SDK's LogApi by passing logging settings to MLog and related stores. The flag set
 * by setFileLogEnable gates setLogUploadCallback and is what isDebugLogEnable reports. Turning
 * file logging off also raises the MLog level and deletes existing log files on an IO coroutine.
 * Upload requests go to LogUploadHelper, and debug-log switching is passed on to the player
 * module.
 */
package com.tencent.qqmusic.qplayer.log

import android.content.Context
import com.tencent.qqmusic.innovation.common.logging.LogFileData
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.logging.MLogUtil
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.log.LogApi
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.deleteChildRecursively
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import kotlinx.coroutines.delay
import java.io.File

class LogApiImpl : LogApi {
    private var enabled = true

    override fun setFileLogEnable(enable: Boolean) {
        // Level 0 lets everything through and 7 is used as the off level; the flag and level
        // change at once, before the asynchronous cleanup.
        val level = if (enable) 0 else 7
        this.enabled = enable
        MLog.setLevel(level)
        AppScope.launchIO {
            delay(10)
            // Enabling does nothing more here. Disabling deletes each file MLogUtil collects from
            // the log directory, then clears the children of filesDir/xlog.
            if (!enable) {
                val logFolder = File(MLog.getLogDirectory())
                if (logFolder.isDirectory && logFolder.exists()) {
                    val allLogFiles = mutableListOf<LogFileData>()
                    MLogUtil.collectLogFiles(logFolder, allLogFiles)
                    allLogFiles.map { data ->
                        data.files.map { it.delete() }
                    }
                }
                // 获取 /data/data/packageName/files 这个目录
                val wnsLogFolder =
                    File(UtilContext.getApp().filesDir.toString() + File.separator + "xlog")
                wnsLogFolder.deleteChildRecursively()
            }
        }
    }

    override fun setLogUploadCallback(context: Context, onResult: (Int?, String?, String) -> Unit) {
        if (!enabled) {
            // Result code 4 with an empty third argument tells the caller that logging is off, and
            // no upload is attempted.
            onResult.invoke(4, "log function is closed, please setLogEnable is  true", "")
            return
        }
        LogUploadHelper.uploadUserLog(
            context,
            onResult,
        )
    }

    override val logPath: String?
        get() = MLog.getLogDirectory()

    override fun setLogLevel(level: Int) {
        // Level is passed straight to the logger.
        MLog.setLevel(level)
    }

    // 设置日志限制size count
    override fun setLogLimit(size: Int, count: Long) {
        MLog.setFileSizeLimit(count)
        MLog.setFileCountLimit(size)
    }

    override fun setConsoleLogEnable(enable: Boolean) {
        // Only stores the flag in MMKV under KEY_ENABLE_WNS_LOG; it does not change MLog's own
        // settings.
        SimpleMMKV
            .mmkv
            .putBoolean("KEY_ENABLE_WNS_LOG", enable)
    }

    override val isDebugLogEnable: Boolean
        get() = enabled

    /**
     * 设置是否打印debug 日志
     * @param open  是否打开 debug 日志
     */
    override fun setDebugLogEnable(open: Boolean) {
        MLog.debug("LogApiImpl", "setDebugLogEnable: $open")
        try {
            // Exceptions from the player module are logged and swallowed rather than passed to the
            // caller.
            Global.getPlayerModuleApi().setDebugLogEnable(open)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/LogApiImpl", "setDebugLogEnable")
            MLog.error("LogApiImpl", "setDebugLogEnable: $e")
        }
    }

}
