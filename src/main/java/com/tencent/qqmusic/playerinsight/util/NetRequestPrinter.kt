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

    private const val maxChunkLength = 15900 + 12

    fun Any?.formatArg(): String {
        return when {
            this is VoidReturn -> "void"
            this is BaseEdgeRequest -> GsonHelper.safeToJson(this)
            else -> this.toString()
        }
    }

    object DateUtils {
        /**
         * The locale is fixed once at first use; later locale changes are not picked up.
         */
        @SuppressLint("ConstantLocale")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

        fun formatTime(timestamp: Long?): String {
            if (timestamp == null) return ""
            val date = Date(timestamp)
            return dateFormat.format(date) ?: ""
        }
    }

    fun logNetRequest(request: MethodCallData) {
        val duration = request.readDuration() ?: -1L
        // A missing duration maps to -1, so calls with no or negative duration are never logged.
        if (duration < 0) return
        val method = request.readParams()?.getOrNull(5)?.apply {
            // This return leaves logNetRequest, so a blacklisted name in the sixth parameter
            // suppresses both log lines.
            if (this is String && LogUtil.isInBlackList(this)) return // 过滤
        }
        val schedule = DateUtils.formatTime(request.readCallTime())
        val head =
            "[方法:${method}, 请求开始时间:${schedule}, 耗时:${request.readDuration()}, 方法ID:${request.readMethodID()}] "
        val param = "参数：${request.readParams()?.map { it.formatArg() }}"
        val result = "返回 ${request.readReturnObject()}"
        MLog.debugWithTag(networkLogTag, TAG, head + param)
        // Each chunk repeats the head so every piece can be matched to its call; a result of 20000
        // chars logs as 15912 plus 4088.
        result.splitIntoChunks(maxChunkLength)?.map {
            MLog.debugWithTag(networkLogTag, TAG, head + it)
        }
    }

    fun String?.splitIntoChunks(chunkSize: Int = 4096): List<String?>? {
        // Null and strings no longer than chunkSize come back as a single-element list.
        return if ((this?.length ?: 0) > chunkSize) {
            this?.chunked(chunkSize)
        } else {
            listOf(this)
        }
    }

}
