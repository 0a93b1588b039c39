/*
 * Throttles OSS progress events into reports of fixed steps: each call computes a two-decimal
 * fraction, compares it with the last reported value and, only if it passed one more step or
 * reached 1.0, reports the next step through onProgressCallback. The step and the skip flag are
 * read once at construction; a NaN step disables all reports.
 */
package com.alibaba.wow.transport.plugin

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.transport.oss.AbsOssResumeParams
import com.alibaba.wow.transport.util.TransLog
import java.util.Locale

open class BaseOssResumeProgressCallback<T>(
    resumeParams: AbsOssResumeParams,
    private val onProgressCallback: ((Map<String, Any>) -> Unit)? = null
) : OSSProgressCallback<T> {

    private val ossTag = resumeParams.ossTag

    // 上一次回调的进度
    private var lastProgress = 0.0

    protected open lateinit var typeClass: String

    private val progressStep = resumeParams.progressGap
    // 设置跳过进度判断
    private val skipProgress = progressStep.isNaN()

    private val progressData: MutableMap<String, Any> by lazy {
        mutableMapOf()
    }

    private val progressResult: MutableMap<String, Any> by lazy {
        mutableMapOf(
            AbsOssResumeParams.OSS_TAG to ossTag,
            AbsOssResumeParams.TYPE to AbsOssResumeParams.ON_PROGRESS,
            AbsOssResumeParams.DATA to progressData
        )
    }

    /**
     * 进度保留2位小数 四舍五入
     */
    private fun transformTwoDecimal(initValue: Double): Double {
        val format = String.format(Locale.ROOT, "%.2f", initValue)
        return format.toDouble()
    }

    /**
     * 根据 currentSize 和 totalSize 计算当前进度
     * @return 0.0~1.0
     */
    private fun calculateProgress(currentSize: Long, totalSize: Long): Double {
        // 默认进度为 0
        if (totalSize <= 0L) {
            return 0.0
        }

        // Rounding can reach 1.0 early: 999 of 1000 gives 0.999, which rounds to 1.0 and is then
        // reported as complete.
        return when {
            // 如果当前已完成的总数大于等于写入的总数，则进度为 1
            currentSize >= totalSize -> 1.0

            // 否则与2个小数点做拼接
            else -> transformTwoDecimal(currentSize.toDouble() / totalSize)
        }
    }

    /**
     * @param request   提交的请求。
     * @param currentSize   已上传的数据量。
     * @param totalSize 需要上传的总数据量。
     */
    override fun onProgress(request: T?, currentSize: Long, totalSize: Long) {
        if (skipProgress) {
            return
        }

        val progress = calculateProgress(currentSize, totalSize)
        // The reported value advances by one step per call, not to the actual progress: with step
        // 0.1 and last 0, progress 0.35 reports 0.1 and a next call at 0.36 reports 0.2; 1.0 is
        // reported once and then suppressed.
        val newProgress = when {
            // 如果最新的进度值是 1 且上一次回调的进度也是 1，那么不做回调
            progress == 1.0 && lastProgress == 1.0 -> return
            // 如果最新的进度值是 1 但上一次回调的进度不是 1，那么立即回调
            progress == 1.0 && lastProgress != 1.0 -> progress
            // 确保最新的进度值比上一次回调超出一个步骤或者等于 100% 的时候 才回调
            progress > lastProgress + progressStep -> transformTwoDecimal(lastProgress + progressStep)
            // 否则不回调
            else -> return
        }

        lastProgress = newProgress

        if (WowApp.isDebug || WowApp.isBeta) {
            TransLog.i("TransportOneServicePlugin", "$typeClass onProgress: $progress, ossTag: $ossTag")
        }
        progressData[AbsOssResumeParams.PROGRESS] = lastProgress
        // The same progressResult map is passed each time and is mutated again on the next report.
        onProgressCallback?.invoke(progressResult)
    }

}
