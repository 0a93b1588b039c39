/*
 * Receives AGMC playback callbacks for AGUI audio and forwards status, speed and progress to the
 * listener registered for the current source channel. Each callback first resolves the source.
 * When playInfo JSON names a channel, that channel is stored in aguiSource and reused by later
 * callbacks that carry no playInfo. A NONE source stops dispatch. Status callbacks also update the
 * shared status and set hasPlayed before dispatch.
 */
package com.alibaba.wow.audioplay.agui

import com.alibaba.ailabs.geniesdk.agmc.IAgmcCallback
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.util.ThrottledLogger
import com.taobao.tao.log.TLog
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class AGUIStatusHandler : IAgmcCallback {
    /**
     * Keyed by ChannelType.name. Dispatch looks up the listener under the resolved source's name,
     * and a missing entry only logs a warning.
     */
    val listeners = ConcurrentHashMap<String, IAGUIStatusListener>()

    private val status = AtomicReference(AGUIPlayStatus.PLAYER_STATUS_IDLE)

    /**
     * Set to true by the first playing status. Nothing in this class sets it back, so hasPlayed
     * reports whether any playing status was ever seen.
     */
    private val isPlaying = AtomicBoolean(false)

    /**
     * Holds the last source parsed from playInfo. It starts as NONE, so callbacks are dropped
     * until some playInfo names a channel.
     */
    private val aguiSource = AtomicReference(ChannelType.NONE)

    val currentStatus: AGUIPlayStatus
        get() = status.get()

    val hasPlayed: Boolean
        get() = isPlaying.get()

    val currentSource: ChannelType
        get() = aguiSource.get()

    private fun dispatchStatus(source: ChannelType, status: AGUIPlayStatus, playInfo: String?) {
        val listener = listeners[source.name]
        if (listener != null) {
            TLog.logi(
                "AudioPlay", "AGUI",
                "派发AGUI状态(${status}): source(${source.name})"
            )
            listener.onStatus(status, playInfo)
        } else {
            TLog.logw(
                "AudioPlay", "AGUI",
                "无法派发AGUI状态(${status}): 未找到Listener(${source.name})"
            )
        }
    }

    private fun dispatchSpeed(source: ChannelType, speed: Float, playInfo: String?) {
        val listener = listeners[source.name]
        if (listener != null) {
            TLog.logi(
                "AudioPlay", "AGUI",
                "派发AGUI播放速度(${speed}): source(${source.name})"
            )
            listener.onPlaySpeedCallback(speed, playInfo)
        } else {
            TLog.logw(
                "AudioPlay", "AGUI",
                "无法派发AGUI播放速度(${speed}): 未找到Listener(${source.name})"
            )
        }
    }

    /**
     * Uses the same lookup as the status and speed paths. Here a found listener is called without
     * logging, and the missing-listener warning goes through ThrottledLogger under a fixed key.
     */
    private fun dispatchProgress(source: ChannelType, progress: Long, speed: Float, playInfo: String?) {
        val listener = listeners[source.name]
        if (listener != null) {
            listener.onPlayProgress(progress, speed, playInfo)
        } else {
            ThrottledLogger.logWarn(
                "AGUI",
                "无法派发AGUI播放进度(${progress}): 未找到Listener(${source.name})",
                "agui_progress_no_listener"
            )
        }
    }

    /**
     * Returns the stored source unchanged when playInfo is null or empty, is not valid JSON, or
     * names no channel. The name is read from "source", falling back to "audioSource" when that is
     * empty. For example, {"audioSource":"X"} stores and returns ChannelType.parseOf("X").
     */
    private fun updateSource(playInfo: String?, from: String, useThrottledLog: Boolean = false): ChannelType {
        var source = aguiSource.get()
        if (playInfo.isNullOrEmpty()) {
            return source
        }

        if (useThrottledLog) {
            ThrottledLogger.logInfo(
                "AGUI",
                "[from=$from] 开始更新agui的source: $playInfo",
                "agui_update_source"
            )
        } else {
            TLog.logi(
                "AudioPlay", "AGUI",
                "[from=$from] 开始更新agui的source: $playInfo"
            )
        }

        try {
            val json = JSONObject(playInfo)
            val sourceName = json.optString("source").takeIf { it.isNotEmpty() }
                ?: json.optString("audioSource").takeIf { it.isNotEmpty() }
            sourceName?.let {
                val oldSource = source
                source = ChannelType.parseOf(it)
                aguiSource.set(source)

                if (useThrottledLog) {
                    ThrottledLogger.logInfo(
                        "AGUI",
                        "[from=$from] 更新agui.source: $oldSource => $source",
                        "agui_update_source_result"
                    )
                } else {
                    TLog.logi(
                        "AudioPlay", "AGUI",
                        "[from=$from] 更新agui.source: $oldSource => $source"
                    )
                }
            }
        } catch (e: Exception) {
            // A parse failure is logged at info level and falls through to return the previous
            // source.
            TLog.logi("AudioPlay", "AGUI", "[from=$from] 更新agui的source失败: $e")
        }
        return source
    }

    /**
     * Maps the raw code through AGUIPlayStatus.fromStatus and swaps it in atomically, so the old
     * and new values in the log come from one step.
     */
    private fun updateStatus(status: Int): AGUIPlayStatus {
        val newStatus = AGUIPlayStatus.fromStatus(status)
        val oldStatus = this.status.getAndSet(newStatus)
        TLog.logi("AudioPlay", "AGUI", "agui状态更新: $oldStatus => $newStatus")
        return newStatus
    }

    /**
     * Null means the event must not be dispatched because the resolved source is NONE.
     */
    private fun resolveSource(playInfo: String?, from: String, useThrottledLog: Boolean = false): ChannelType? {
        val source = updateSource(playInfo, from, useThrottledLog)
        if (!activateSource(source, from, useThrottledLog)) {
            return null
        }
        return source
    }

    private fun activateSource(source: ChannelType, from: String, useThrottledLog: Boolean = false): Boolean {
        if (source == ChannelType.NONE) {
            if (useThrottledLog) {
                ThrottledLogger.logWarn(
                    "AGUI",
                    "[from=$from] agui的source为NONE, 不处理事件派发",
                    "agui_source_none"
                )
            } else {
                TLog.logw(
                    "AudioPlay", "AGUI",
                    "[from=$from] agui的source为NONE, 不处理事件派发"
                )
            }
            return false
        }
        // Any source other than NONE passes once PlayController has been asked for its channel.
        PlayController.getInstance().getChannelFor(source)
        return true
    }

    override fun onPlayProgressCallback(progress: Int, speed: Float, playInfo: String?) {
        // Progress arrives as an Int and is widened to Long for the listener. Source logging is
        // throttled on this path.
        val source = resolveSource(playInfo, "onPlayProgressCallback", true) ?: return
        dispatchProgress(source, progress.toLong(), speed, playInfo)
    }

    override fun onPlaySpeedCallback(speed: Float, playInfo: String?) {
        TLog.logi(
            "AudioPlay", "AGUI",
            "开始更新agui的播放速率: $speed，播放信息: $playInfo"
        )
        val source = resolveSource(playInfo, "onPlaySpeedCallback") ?: return
        dispatchSpeed(source, speed, playInfo)
    }

    override fun onStatusCallback(id: String?, trackId: Int, status: Int, playInfo: String?) {
        // Codes past the last known status are dropped before any state is touched.
        if (AGUIPlayStatus.isAfterLastStatus(status)) return
        val newStatus = updateStatus(status)
        if (newStatus.isPlaying()) {
            this.isPlaying.set(true)
        }
        // The status stays stored even when the source turns out to be NONE and nothing is
        // dispatched.
        val source = resolveSource(playInfo, "onStatusCallback") ?: return
        dispatchStatus(source, newStatus, playInfo)
    }
}
