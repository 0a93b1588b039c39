/*
 * Logs one monitored method call to the NETWORK log channel. logNetRequest builds a header from
 * the call's start time (via DateUtils), duration and method ID, logs it with the arguments (each
 * rendered by formatArg), then logs the return value in pieces from splitIntoChunks, repeating the
 * header on each piece.
 */
package com.tencent.qqmusic.playerinsight.util

import android.annotation.SuppressLint
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NetRequestPrinter {

    private const val TAG = "NetRequestPrinter"
    private const val networkLogTag = "NETWORK"

    /**
     * Bounds only the result piece, which is 15912 characters; the header is added afterwards, so
     * each logged line is longer by the header's length.
     */
    private const val maxChunkLength = 15900 + 12

    fun formatArg(arg: Any?): String {
        return when {
            arg is VoidReturn -> "void"
            arg is BaseEdgeRequest -> GsonHelper.safeToJson(arg)
            else -> arg.toString()
        }
    }

    object DateUtils {
        @SuppressLint("ConstantLocale")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

        fun formatTime(timestamp: Long?): String {
            if (timestamp == null) return ""
            val date = Date(timestamp)
            return dateFormat.format(date) ?: ""
        }
    }

    fun logNetRequest(request: MethodCallData) {
        val duration = request.duration ?: -1L
        // A missing duration becomes -1, so calls with no duration or a negative one are never
        // logged.
        if (duration < 0) return
        // The sixth parameter is taken as the method name; the return inside apply leaves
        // logNetRequest, so a blacklisted String name stops all logging for this call.
        val method = request.params?.getOrNull(5)?.apply {
            if (this is String && LogUtil.isInBlackList(this)) return // 过滤
        }
        val schedule = DateUtils.formatTime(request.callTime)
        val head =
            "[方法:${method}, 请求开始时间:${schedule}, 耗时:${request.duration}, 方法ID:${request.methodID}] "
        val param = "参数：${request.params?.map { formatArg(it) }}"
        val result = "返回 ${request.returnObject}"
        MLog.debugWithTag(networkLogTag, TAG, head + param)
        splitIntoChunks(result, maxChunkLength)?.map {
            MLog.debugWithTag(networkLogTag, TAG, head + it)
        }
    }

    fun splitIntoChunks(text: String?, chunkSize: Int = 4096): List<String?>? {
        // Null text counts as length 0 and yields listOf(null); with chunkSize 4096, a
        // 10000-character text yields pieces of 4096, 4096 and 1808.
        return if ((text?.length ?: 0) > chunkSize) {
            text?.chunked(chunkSize)
        } else {
            listOf(text)
        }
    }

}
