/*
 * Keeps the currently displayed lyric line and track metadata in step with playback position, and
 * pushes them as JSON whenever the shown line changes. Subclasses supply the position, an optional
 * cap on the refresh wait, and the raw lrc text. Playing starts a fetch–load–update cycle, after
 * which a runnable on AudioThread reposts itself for the moment the next line begins. The running
 * flag gates every reschedule, and lyricStartTime holds the start time of the last sent line so
 * unchanged lines are not resent.
 */
package com.alibaba.wow.audioplay.lyric

import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.util.AudioThread
import com.taobao.tao.log.TLog
import org.jetbrains.annotations.TestOnly
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * 通用化的歌词 ViewModel。
 */
abstract class LyricViewModel {

    val lyricModel: LyricModel = LyricModel()

    private val running: AtomicBoolean = AtomicBoolean(false)

    /**
     * Checks running again after the update, so a stop that lands while the line is being updated
     * does not post another run.
     */
    private val updateLyricRunnable = object : Runnable {
        override fun run() {
            if (running.get()) {
                val currentTime = getCurrentPosition()
                updateLyricAt(currentTime)
                if (running.get()) {
                    scheduleNextUpdate(currentTime)
                }
            }
        }
    }

    /**
     * 获取当前播放进度
     */
    protected abstract fun getCurrentPosition(): Long

    /**
     * 下次歌词刷新的最长等待时间，不大于 0 时不限制
     */
    protected abstract fun getMaxDuration(): Long

    /**
     * 获取歌词信息，callback 接收获取到的 lrc 字符串
     */
    protected abstract fun fetchLyric(callback: (lrc: String) -> Unit)

    /**
     * 播放状态改变的回调
     */
    open fun onPlayStateChanged(state: PlayState) {
        if (state.isPlaying) {
            startLyricUpdate()
        } else {
            stopLyricUpdate()
        }
    }

    /**
     * 刷新当前歌词
     */
    open fun refresh() {
        // Drops any pending run first so that at most one update is queued after a refresh.
        AudioThread.removeCallbacks(updateLyricRunnable)
        if (running.get()) {
            val position = getCurrentPosition()
            // Resets the remembered start time so the following update always sends, even if the
            // line has not changed.
            lyricStartTime = LyricModel.getNegativeLine().first
            updateLyricAt(position)
            scheduleNextUpdate(position)
        }
    }

    @TestOnly
    fun setDuration(duration: Long) {
        audioLength = duration
    }

    protected open fun startLyricUpdate() {
        // The update runs even when no lyrics loaded, so an empty model still sends a cleared
        // view; only the rescheduling depends on running.
        fetchLyric { lrcContent ->
            loadLyric(lrcContent)
            running.set(lyricModel.hasLyrics())
            val currentTime = getCurrentPosition()
            updateLyricAt(currentTime)
            if (running.get()) {
                scheduleNextUpdate(currentTime)
            }
        }
    }

    protected open fun stopLyricUpdate() {
        running.set(false)
        AudioThread.removeCallbacks(updateLyricRunnable)
    }

    /**
     * Waits until the next line, capped by getMaxDuration when that is positive. For example, with
     * a cap of 5000 and 12000 to go, the wait is 5000; with no next line (0 or less) and a
     * positive cap, the wait becomes 0 and nothing is posted.
     */
    protected fun scheduleNextUpdate(currentTime: Long) {
        val duration = getMaxDuration()
        var nextTime: Long = lyricModel.getTimeUntilNextLine(currentTime)
        if (duration > 0L) {
            nextTime = if (nextTime > 0L) min(duration, nextTime) else 0L
        }
        if ((nextTime > 0L) && running.get()) {
            AudioThread.postDelayed(nextTime, updateLyricRunnable)
        }
    }

    fun loadLyric(lrc: String) {
        // The remembered start time is reset only when the load succeeds, which forces the next
        // update to resend. Metadata is copied either way, with missing fields becoming "" or 0.
        if (lyricModel.loadLyrics(lrc)) {
            lyricStartTime = LyricModel.getNegativeLine().first
        }
        audioName = lyricModel.songName ?: ""
        audioAnchor = lyricModel.artist ?: ""
        albumName = lyricModel.album ?: ""
        audioLength = lyricModel.duration ?: 0L
        isHasLyric = !lyricModel.isEmpty
    }

    private var lyricStartTime: Long = LyricModel.getNegativeLine().first

    private fun updateAudioLyric(pair: Pair<Long, String>, lyricNext: String = "") {
        lyricStartTime = pair.first
        lyric = pair.second
        nextLyric = lyricNext
    }

    fun updateLyricAt(currentTime: Long) {
        // Clamp to [0, audioLength], or only at 0 when the length is unknown. For example, with a
        // length of 180000, 200000 becomes 180000 and -5 becomes 0.
        audioPosition = if (audioLength > 0L) max(min(audioLength, currentTime), 0L) else max(currentTime, 0L)

        if (lyricModel.isEmpty) {
            TLog.logi(
                "AudioPlay",
                "LRC",
                "歌词数据为空，清空显示内容"
            )
            updateAudioLyric(LyricModel.getNegativeLine())
            sendViewJson()
            return
        }
        val pair = lyricModel.getLyricAt(audioPosition)
        // Same start time means the same line is already shown, so nothing is sent.
        if (lyricStartTime == pair.first) {
            return
        }

        updateAudioLyric(pair, lyricModel.getNextLine(audioPosition))
        sendViewJson()
    }

    private fun sendViewJson() {
        sendLyricJson(toJson(true).toString())
    }

    /**
     * A failure in the glasses call is logged instead of thrown. When getInstance() returns null,
     * the safe call skips the send.
     */
    private fun sendLyricJson(lrcJson: String) {
        TLog.logi("AudioPlay", "LRC", "眼镜歌词:$lrcJson")
        runCatching {
            AiLabsCore.getInstance()?.agmcIPCLyricInfo(
                "com.alibaba.wow",
                lrcJson
            )
        }.onFailure {
            TLog.loge("AudioPlay", "LRC", "发送歌词到眼镜失败: ${it.message}")
        }

    }

    /**
     * Clamped position of the last update, reported in the JSON.
     */
    private var audioPosition: Long = 0L

    var audioLength: Long = 0L
        private set

    var audioName: String = ""
        private set
    var audioAnchor: String = ""
        private set
    var albumName: String = ""
        private set

    private val audioSource: String = ChannelType.QMThird.name
    private val audioType: String = MusicType.MUSIC.type

    var lyric: String = ""
        private set
    var nextLyric: String = ""
        private set

    var isHasLyric: Boolean = false
        private set

    /**
     * With needLyric false, the current and next lyric lines are left out and only metadata and
     * position are sent.
     */
    fun toJson(needLyric: Boolean): JSONObject {
        return JSONObject().run {
            put("audioName", audioName)
            if (needLyric) {
                put("audioLyric", lyric)
                put("audioLyricNext", nextLyric)
            }
            put("audioAnchor", audioAnchor)
            put("albumName", albumName)
            put("audioSource", audioSource)
            put("audioLength", audioLength)
            put("audioType", audioType)
            put("hasLyric", isHasLyric)
            put("audioPosition", audioPosition)
            this
        }
    }
}
