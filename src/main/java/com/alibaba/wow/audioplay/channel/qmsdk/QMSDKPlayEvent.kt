/*
 * Bridges the QQ Music open API SDK's player callbacks into the app's audio channel, lyric model
 * and play controller. init registers this object as the player's event and progress listener,
 * registers the business event handler, and attaches the channel's receiver for a logout action.
 * release detaches the two player listeners and that receiver. onEvent dispatches by event name:
 * song changes reload the current music and pass it on, and state changes map numeric codes to
 * PlayState for the channel, lyrics and controller. Progress callbacks forward only the current
 * play time.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.alibaba.wow.audioplay.channel.PlayEvent
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackManager
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener

class QMSDKPlayEvent(
    private val channel: QMSDKChannel,
    private val eventHandler: BusinessEventHandler,
    private val lyricViewModel: QMSDKLyricViewModel,
) : PlayEvent,
    IMediaEventListener,
    IProgressChangeListener {

    /**
     * Pairs a log label with the state passed on; codes without a mapped state keep IDLE, so
     * buffering (101), stopped (6) and unknown codes all report IDLE.
     */
    private data class Event(
        val msg: String,
        val state: PlayState = PlayState.IDLE,
    )

    private fun onFavChanged(music: MusicData) {
        val mid = music.mid
        /**
         * Songs without a mid skip the lookup, leaving the channel's favourite flag as it was.
         */
        if (mid.isNullOrEmpty()) {
            return
        }
        /**
         * Only a successful result updates the channel; a failed check is dropped without a log.
         */
        channel.favourite.checkFavourite(mid).subscribe { result ->
            result.onSuccess { fav ->
                TLog.logi("AudioPlay", "QMEvent", "检查收藏状态: ${music.title} $mid 收藏($fav)")
                channel.updateFavourite(mid, fav)
            }
        }
    }

    private fun onPlaySongChanged(arg: Bundle) {
        // The Bundle is not read; the song is fetched again from channel.currentMusic and handed
        // to the channel, then lyrics, then the favourite check, in that order.
        channel.currentMusic.reload().subscribe { result ->
            result.onSuccess { music ->
                QMETLTrackManager.onSongChanged()
                channel.setCurrentMusic(music)
                lyricViewModel.onPlayMusicChanged(music)
                onFavChanged(music)
            }
        }
    }

    private fun onPlayStateChanged(arg: Bundle) {
        // Bundle.getInt yields 0 for a missing key, which maps to Idle; a missing code also yields
        // 0, counted as success below.
        val playState = arg.getInt("playState")
        val errorCode = arg.getInt("code", 0)
        // Only code 4 (playing) reports a start, successful when errorCode is 0.
        if (playState == 4) {
            AudioSLSLogUtils.reportSdkPlayStarted(errorCode == 0)
        }
        QMETLTrackManager.onPlayStateChanged(playState)
        val event = when (playState) {
            0 -> Event("Idle")
            2 -> Event("已准备")
            101 -> Event("缓冲中")
            4 -> Event("播放中", PlayState.PLAYING)
            5 -> Event("已暂停", PlayState.PAUSE)
            6 -> Event("停止")
            7 -> Event("当前歌曲播放已经完成")
            else -> Event("忽略状态")
        }
        TLog.logi("AudioPlay", "QMEvent", "Q音SDK更新状态 $event $playState")
        channel.onStateChanged(event.state)
        // Read after the state update; on playing, the channel is reset and the model is told this
        // same music value.
        val currentMusic = channel.currentMusic.value
        if (playState == 4) {
            channel.reset()
            channel.model.onCurrentMusicChanged(currentMusic)
        }
        lyricViewModel.onPlayStateChanged(event.state)
        // Receives the mapped state, the music read above and the lyric model's current has-lyric
        // flag.
        PlayController.getInstance().agui.notifyPlayState(
            event.state,
            currentMusic,
            lyricViewModel.isHasLyric,
        )
    }

    fun refreshLyric() {
        lyricViewModel.refresh()
    }

    override fun init(context: Context?) {
        val api = OpenApiSDK.getPlayerApi()
        api.registerEventListener(this)
        api.registerProgressChangedListener(this)
        OpenApiSDK.registerBusinessEventHandler(eventHandler)

        val suited = IntentFilter()
        suited.addAction("account_state_login_out")
        try {
            // Starts at 0, so on API 33+ the only flag set is RECEIVER_NOT_EXPORTED.
            var flags = 0
            // Android 13+ requires an explicit export flag for runtime receivers
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                flags = flags or Context.RECEIVER_NOT_EXPORTED
                WowApp.getApplication().registerReceiver(channel._connector, suited, flags);
            } else {
                WowApp.getApplication().registerReceiver(channel._connector, suited);
            }
        } catch (e: Exception) {
            // A failed registration is only logged; init continues, so the SDK listeners stay
            // registered without the logout receiver.
            TLog.loge("AudioPlay", "QMEvent", "registerReceiver error: ${e.message}")
        }

        // Gives the model a size of -1 with type and id 0 before any SDK playlist event arrives.
        channel.model.onPlayListChanged(-1, 0, 0L)

        // subscribe() with no callback starts the reload; this call adds only failure logging and
        // no success handling of its own.
        channel.currentMusic.reload().onFailure {
            TLog.loge("AudioPlay", "QMEvent", "同步当前歌曲失败: ${it.message}")
        }.subscribe()
        TLog.logi("AudioPlay", "QMEvent", "成功注册QMSDK事件监听器")
    }

    override fun onEvent(event: String, arg: Bundle) {
        // Names not listed fall through with no action; several listed names match but do nothing.
        when (event) {
            "API_EVENT_PLAY_STATE_CHANGED" -> onPlayStateChanged(arg)
            "API_EVENT_PLAY_SONG_CHANGED" -> onPlaySongChanged(arg)
            "API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE" -> {
            }

            "API_EVENT_PREFER_SONG_QUALITY_CHANGE" -> {}
            "API_EVENT_PLAY_MODE_CHANGED" -> {
                val mode = arg.getInt("playMode")
                TLog.logi("AudioPlay", "QMEvent", "播放模式改变事件，新模式: $mode")
                // The SDK's integer mode is converted before reaching the channel.
                val newMode = QMSDKUtils.fromQmMode(mode)
                channel.onPlayModeChanged(newMode)
            }

            "API_EVENT_FOCUS_CHANGE" -> TLog.logv(
                "AudioPlay",
                "QMEvent",
                "Q音SDK更新焦点 ${arg.getInt("focusChange")}",
            )

            "API_EVENT_SEEK_CHANGED" -> TLog.logv(
                "AudioPlay",
                "QMEvent",
                "Q音SDK更新进度 ${arg.getLong("seek")}",
            )

            "API_EVENT_PLAY_START" -> {}
            "API_EVENT_PLAY_SPEED_CHANGED" ->
                TLog.logi(
                    "AudioPlay",
                    "QMEvent",
                    "播放速度改变事件，新速度: ${arg.getFloat("playSpeed", 1f)}",
                )

            "API_EVENT_PLAY_LIMIT_FREE" -> {}
            "API_EVENT_RESTORE_PLAY_LIST_END" -> TLog.logi(
                "AudioPlay",
                "QMEvent",
                "恢复播放列表结束事件",
            )

            "API_EVENT_PLAY_LIST_CHANGED" -> {
                // Missing keys read as 0 for size, type and id.
                val size = arg.getInt("playListSize", 0)
                val type = arg.getInt("playListType")
                val id = arg.getLong("playListTypeId")
                channel.model.onPlayListChanged(size, type, id)
            }

            "API_EVENT_PLAY_SERVICE_STATE_CHANGED" -> TLog.logi(
                "AudioPlay",
                "QMEvent",
                "播放服务状态改变事件，连接状态: ${arg.getBoolean("serviceConnected")}",
            )
        }
    }

    override fun progressChanged(
        curPlayTime: Long,
        totalTime: Long,
        bufferLength: Long,
        totalLength: Long,
    ) {
        // Total time and both lengths are ignored; only the current position reaches the channel.
        channel.updatePlayTime(curPlayTime)
    }

    override fun release() {
        // All three removals share one try, so if one throws, the later ones are skipped and the
        // error is only logged.
        try {
            val api = OpenApiSDK.getPlayerApi()
            api.unregisterEventListener(this)
            api.unregisterProgressChangedListener(this)

            WowApp.getApplication().unregisterReceiver(channel._connector)
        } catch (e: Exception) {
            TLog.loge("AudioPlay", "QMEvent", "unregisterReceiver error: ${e.message}")
        }
        TLog.logi("AudioPlay", "QMEvent", "成功注销QMSDK事件监听器")
    }
}
