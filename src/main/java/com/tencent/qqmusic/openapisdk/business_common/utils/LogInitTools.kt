/*
 * Sets up MLog on a background coroutine. initMLog first checks the requested log directory with
 * dirCanWrite. If a named directory cannot be written, it drops the directory and pushes a
 * LogEvent. It then calls MLog.initialize with a debug flag taken from isLogDebugMode, which
 * hashes the given id and compares the result with a fixed set of digests. A failure in any step
 * is reported through MethodCallLogger and replaced by a cautious default rather than thrown.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.content.Context
import android.os.StatFs
import android.util.Log
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LogEvent
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File

object LogInitTools {
    private const val TAG = "LogInitTools"

    /**
     * 判断是否为oid的debug模式
     */
    private fun isLogDebugMode(oid: String?): Boolean {
        // Only the MD5 digest of the id is compared. Some digests turn the flag on outright, while
        // others turn it on only while Global.isPushEnabled is true. A hashing failure yields
        // false.
        return try {
            when (Md5Utils.stringToMd5(oid)) {
                "48b32339730b845011e3cb8d1be5e3bf",
                "d3ab9b41f98222ad7b5ff8a822172796",
                "f0a5a9d0dbb24470c3bfbc05a4cf9293",
                "df90322b4cc06f27c0af68469d360ee5"
                -> true

                "ec619ab35de1c236e4782df694cd668a" -> Global.isPushEnabled

                "a3ef4dd61511b86a1e288ed3df6223fb" -> Global.isPushEnabled
                "4a4cfdada6509226d49393688662509d" -> true
                "eafed2f2edb445b2875a062d7de3a845" -> true

                "89f887446d086a01755471766eac1e06" -> Global.isPushEnabled

                else -> false
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/utils/LogInitTools",
                "isLogDebugMode"
            )
            false
        }
    }

    /**
     * Adds a trailing separator only when it is missing, so "/data/log" becomes "/data/log/",
     * while "/data/log/" and an empty string come back unchanged.
     */
    private fun checkDirPath(path: String): String? {
        var path = path
        if (!path.isNullOrEmpty()) {
            if (!path.endsWith(File.separator)) {
                path += File.separator
            }
        }
        return path
    }

    private fun getAvailableSize(path: String?): Long {
        if (path.isNullOrEmpty()) {
            return 0
        }
        val _path = checkDirPath(path)
        val sf = StatFs(_path)
        return sf.blockSizeLong * sf.availableBlocksLong
    }

    /**
     * 检测MLog打印目录是否可写
     */
    fun dirCanWrite(path: String?): Boolean {
        if(path.isNullOrEmpty()) {
            return false
        }
        try {
            val dirCheck = checkDirPath(path)
            val dir = File(path)
            // mkdirs creates any missing parent directories and its result is ignored, because
            // canWrite afterwards decides the answer.
            dir.mkdirs()

            if (dirCheck != null) {
                return dir.canWrite()
            }
        } catch (e: Exception) {
            // Any exception, such as one from a permission check, is logged and the method answers
            // false.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/utils/LogInitTools",
                "dirCanWrite"
            )
            MLog.info(TAG, "dirCanWrite() err: $e")
        }
        return false
    }

    /**
     * 异步初始化MLog，日志目录不可写时不使用本地目录
     */
    fun initMLog(context: Context?, appId: String?, logFileDir: String?) {
        @Suppress("DeferredResultUnused")
        AppScope.launchIO {
            // Starts as the requested directory, so an exception during the check leaves that
            // directory in use.
            var finalDir = logFileDir
            try {
                val canWrite = dirCanWrite(logFileDir)
                MLog.debug(TAG, "[initMLog] dir is $logFileDir can write $canWrite")

                // 无法写入日志，则不打印本地日志，需要提示
                if (!logFileDir.isNullOrEmpty() && !canWrite) {
                    finalDir = null
                    GlobalEventHandler.pushEvent(LogEvent(3000))
                }
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/openapisdk/business_common/utils/LogInitTools\$initMLog\$1",
                    "invokeSuspend"
                )
                MLog.debug(TAG, "[initMLog] e is ${Log.getStackTraceString(e)}")
            }

            // Gets finalDir after the writability check, plus the flag that isLogDebugMode derives
            // from appId.
            MLog.initialize(
                context,
                isLogDebugMode(appId),
                finalDir,
                null,
                "3.10.13",
                Global.isSdkInitProcess(),
                ProcessUtil.getCachedProcessName(context)
            )
        }
    }
}
