/*
 * Keeps one playback channel's play state, play mode and current music item in observable holders
 * built over the model's getters, and forwards each change to the UI as a named event through
 * PlayController. Active status is delegated to a PlayViewActive. Whenever the channel turns
 * active, it subscribes to state and mode again with onStateChanged and onPlayModeChanged as
 * handlers, which send their UI events again. Events raised off the main thread are reposted
 * there. Favourite and current-music changes are saved through the model.
 */
package com.alibaba.wow.audioplay.channel

import android.os.Looper
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.util.ObservableData
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog

internal class PlayViewModelImpl(
    override val source: ChannelType,
    private val model: PlayModel,
    private val viewActive: PlayViewActive = PlayViewActiveImpl(source)
) : PlayViewModel,
    PlayViewActive by viewActive {
    private val stateData = ObservableData<PlayState>(model::getPlayStateData)
    private val modeData = ObservableData<PlayMode>(model::getPlayModeData)
    private val musicData = ObservableData<MusicData>(model::getCurrentMusicData)

    init {
        // 获得 Active 时重新订阅播放状态与播放模式
        val activeKey = "play.view.model.${source.name}.active"
        viewActive.addListener(activeKey) { active ->
            if (active) {
                TLog.logi(TAG, MODULE, "${source.name} 获取Active. 发送状态、模式事件")
                listOf(
                    playState.getObservable().onSuccess(this::onStateChanged),
                    playMode.getObservable().onSuccess(this::onPlayModeChanged)
                ).forEach { it.subscribe() }
            } else {
                TLog.logi(TAG, "Active", "${source.title} 失去Active焦点")
            }
        }
    }

    private fun sendUiEvent(eventName: String, params: Map<String, Any?>) {
        // 仅处理播放状态。active 状态无关
        if ("updatePlayState" == eventName && !viewActive.isActive) {
            TLog.loge(TAG, MODULE, "$source 非活跃，无法发送 $eventName 事件")
            return
        }
        // Off the main thread the call is reposted to the main thread, where the active check runs
        // again before sending.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // 忽略异常
            try {
                // Progress events are left out of the log because one is sent on every
                // updatePlayTime call.
                if ("updatePlayProgress" != eventName) {
                    TLog.logi(TAG, MODULE, "发送UI事件: $eventName $params")
                }
                PlayController.instance.notifyEvent(eventName, params)
            } catch (e: Exception) {
                TLog.loge(TAG, MODULE, "发送UI事件时发生异常: $e")
            }
        } else {
            MainTaskHandler.post { this.sendUiEvent(eventName, params) }
        }
    }

    override fun addListener(key: String, listener: (active: Boolean) -> Unit) = viewActive.addListener(key, listener)

    override fun removeListener(key: String) = viewActive.removeListener(key)

    /**
     * Callers cannot activate the channel here; activation happens only in reset, which calls
     * viewActive.requestActive directly while playing.
     */
    override fun requestActive() {
        TLog.loge(TAG, MODULE, "${source.title} requestActive无效, 只有起播的时候才可以申请")
    }

    override fun deactivate() = viewActive.deactivate()

    override val playState: ObservableData<PlayState> get() = stateData

    override fun onStateChanged(state: PlayState) {
        val pre = playState.value
        if (pre != state) {
            playState.value = state
            TLog.logi(TAG, MODULE, "${source.name} 播放状态被改变: $pre -> $state")
        }
        // The event is sent even when the state is unchanged. Its song entry is an empty map when
        // no music is set.
        val song = currentMusic.value
        val logMsg = mapOf<String, Any?>(
            "playState" to state.value,
            "song" to song?.toMap().orEmpty()
        )
        TLog.logi(TAG, MODULE, "${source.name} playState changed: $logMsg")

        sendUiEvent("updatePlayState", logMsg)
    }

    override fun updateFavourite(id: String, isFav: Boolean) {
        val currentUiData = currentMusic.value
        // An id counts as current if it equals the rawId, mid or albumRawId of the current item.
        // No current item means false.
        val isCurrentPlay = currentUiData?.run {
            this.rawId == id || this.mid == id || this.albumRawId == id
        } ?: false
        if (isCurrentPlay) {
            if (currentUiData != null && currentUiData.collect != isFav) {
                // The copy keeps the runtime state of the old item. setCurrentMusic then saves it
                // and sends the play state again.
                val newData = currentUiData
                    .copy(collect = isFav)
                    .withRuntimeStateOf(currentUiData)
                setCurrentMusic(newData)
            }
        } else {
            model.updateFavourite(id, isFav)
        }

        // 发送UI事件
        val songData = mapOf("rawId" to id, "source" to source.value, "collect" to isFav)
        // Sent in every case, even when the flag did not change or the id is not the current item.
        sendUiEvent("updateFavState", mapOf("isFav" to isFav, "song" to songData))
    }

    override fun setPlaySpeed(speed: Float) {
        val item = currentMusic.value
        if (item != null) {
            // The speed is written onto the held item in place. With no current music nothing is
            // sent.
            item.speedValue = speed
            sendUiEvent("updatePlaySpeedValue", mapOf("song" to item.toMap()))
        }
    }

    override val currentMusic: ObservableData<MusicData> get() = musicData

    override val isActive: Boolean get() = viewActive.isActive

    override fun setCurrentMusic(music: MusicData?) {
        AudioPlayApm.logInfo(MODULE, "更新当前音乐数据: ${music?.title} ${music?.mid}")
        currentMusic.value = music
        model.saveMusic(music)

        // Sends the play state again so the UI receives the new song. Skipped when no state is
        // known yet.
        playState.value?.let { onStateChanged(it) }
    }

    override val playMode: ObservableData<PlayMode> get() = modeData

    override fun onPlayModeChanged(mode: PlayMode) {
        val pre = playMode.value
        if (pre != mode) {
            playMode.value = mode
            // The mode is saved only on a real change, but the mode event is sent on every call.
            model.savePlayMode(mode)
            TLog.logi(TAG, MODULE, "${source.name} 播放模式已更新: $pre -> $mode")
        }
        sendUiEvent("updatePlayMode", mapOf("mode" to mode.value, "source" to source.value))
    }

    override fun updatePlayTime(curPlayTime: Long, audioLength: Long) {
        val musicItem = currentMusic.value
        if (musicItem != null) {
            musicItem.progress = curPlayTime
            // Non-positive lengths keep the stored length; for example (5000, 0) sets progress to
            // 5000 and leaves audioLength as it was.
            if (audioLength > 0 && musicItem.audioLength != audioLength) {
                musicItem.audioLength = audioLength
            }
            sendUiEvent("updatePlayProgress", mapOf("song" to musicItem.toMap()))
        }
    }

    override fun reset() {
        val curPlayState = playState.value
        // A null state counts as not playing.
        if (curPlayState?.isPlaying == true) {
            TLog.logi(TAG, MODULE, "${source.title} 开始播放事件PLAYING")
            viewActive.requestActive()
        } else {
            TLog.logi(TAG, MODULE, "${source.title} 当前不在播放PLAYING")
        }
    }


    companion object {
        private const val TAG = "AudioPlay"
        private const val MODULE = "ViewModel"
    }
}
