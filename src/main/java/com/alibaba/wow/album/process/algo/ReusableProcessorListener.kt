/*
 * Bridges callback-style processor events to coroutine waiters. A caller registers a
 * CompletableDeferred under a token, starts processing and awaits it. The sequence-level callbacks
 * then complete or fail the deferred stored for that token. Frame progress is throttled per token
 * through a second map, and the other callbacks only log. Entries stay in both maps until
 * unregister is called.
 */
package com.alibaba.wow.album.process.algo

import com.sytara.algoprocessor.core.data.OutputFileInfo
import com.sytara.algoprocessor.core.data.ProcessOutput
import com.sytara.algoprocessor.core.processor.BaseProcessor
import com.alibaba.wow.baseutil.utils.LogUtils
import kotlinx.coroutines.CompletableDeferred
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * ReusableProcessorListener - 可复用的 Processor 监听器
 *
 * 支持通过 token 动态注册/注销处理任务，一个 Listener 实例可处理多个并发任务。
 */
class ReusableProcessorListener : BaseProcessor.ProcessorListener {
    // token -> CompletableDeferred
    private val deferredByToken = ConcurrentHashMap<String, CompletableDeferred<ProcessResult>>()

    // 进度缓存，避免重复打印
    private val progressByToken = ConcurrentHashMap<String, Int>()

    /**
     * 注册一个处理任务
     * @param token 任务 token
     * @param deferred CompletableDeferred 用于等待结果
     */
    fun register(token: String, deferred: CompletableDeferred<ProcessResult>) {
        deferredByToken[token] = deferred
    }

    /**
     * 注销一个处理任务
     */
    fun unregister(token: String) {
        // Completing a deferred does not remove it, so only this call drops a token's entries from
        // both maps.
        deferredByToken.remove(token)
        progressByToken.remove(token)
    }

    override fun onAliAudioLog(logLevel: Int, message: String?) {
        LogUtils.d("ALBUM_AUDIO_ALGO", "$logLevel, $message")
    }

    override fun onArcLog(level: Int, message: String) {
        LogUtils.d("ALBUM_ALGO", message)
    }

    override fun onAudioProcess(token: String?, progress: Int, msg: String?) {
        LogUtils.d("ALBUM_PROCESS", "onAudioProcess: $token, $progress, $msg")
    }

    override fun onFrameProgress(token: String?, totalFrames: Int, currentFrame: Int) {
        // Skips events with no frame count, which would otherwise divide by zero.
        if (totalFrames <= 0) return
        val progress = currentFrame.toFloat() / totalFrames * 100
        val fTxt = String.format(Locale.getDefault(), "%.1f", progress)
        val iVal = progressByToken[token ?: ""] ?: 0
        // Logs only when the whole percent rises by at least one over the last logged value, or
        // equals 100. For example, 3 of 200 frames is 1.5%, and 1 ≥ 0 + 1, so it logs and stores
        // 1.
        if (progress.toInt() >= iVal + 1 || progress.toInt() == 100) {
            progressByToken[token ?: ""] = progress.toInt()
            LogUtils.d("ALBUM_PROCESS", "onProgress: $token, progress: $fTxt%($currentFrame/$totalFrames)")
        }
    }

    override fun onLog(level: Int, message: String) {
        LogUtils.d("ALBUM_MIDDLEWARE", message)
    }

    /**
     * Completing one step only logs; the waiter is resumed by onProcessSequenceCompleted.
     */
    override fun onProcessCompleted(output: ProcessOutput?, token: String?) {
        LogUtils.d("ALBUM_PROCESS", "onProcessCompleted: $token")
    }

    override fun onProcessFailed(token: String?, errorCode: Int) {
        LogUtils.e("ALBUM_PROCESS", "onProcessFailed: $token, errorCode: $errorCode")
        // Null or unregistered tokens are dropped. Completing an already finished deferred has no
        // effect, so only the first terminal event reaches the waiter.
        token?.let { deferredByToken[it]?.completeExceptionally(IllegalStateException("process failed: $it, $errorCode")) }
    }

    override fun onProcessSequenceCanceled(token: String?) {
        LogUtils.d("ALBUM_PROCESS", "onProcessSequenceCanceled: $token")
        token?.let { deferredByToken[it]?.completeExceptionally(IllegalStateException("process canceled: $it")) }
    }

    override fun onProcessSequenceCompleted(token: String?, code: Int, info: String?, outputInfo: OutputFileInfo?) {
        LogUtils.d("ALBUM_PROCESS", "onProcessSequenceCompleted: $token, code: $code, info: $info")
        token?.let { deferredByToken[it]?.complete(ProcessResult(it, outputInfo, code, info)) }
    }

    override fun onProcessSequenceFailed(token: String?, errorCode: Int, info: String?) {
        LogUtils.d("ALBUM_PROCESS", "onProcessSequenceFailed: $token, errorCode: $errorCode, info: $info")
        // This failure carries the info text, with null turned into an empty string.
        token?.let { deferredByToken[it]?.completeExceptionally(ProcessFailureException(it, errorCode, info.orEmpty())) }
    }

    override fun onProcessSequenceStarted(token: String?) {
        LogUtils.d("ALBUM_PROCESS", "onProcessSequenceStarted: $token")
    }

    override fun onProcessStarted(token: String?) {
        LogUtils.d("ALBUM_PROCESS", "onProcessStarted: $token")
    }
}

/**
 * OutputFileInfo 打印扩展
 */
fun OutputFileInfo.toDebugString(): String {
    // Builds a one-line summary of the frame counters for logging.
    return "OutputFileInfo(" +
            "durationSec=$durationSec, " +
            "frameCount=$frameCount, " +
            "decodedFrameCount=$decodedFrameCount, " +
            "encodedFrameCount=$encodedFrameCount, " +
            "outputFrameCount=$outputFrameCount" +
            ")"
}
