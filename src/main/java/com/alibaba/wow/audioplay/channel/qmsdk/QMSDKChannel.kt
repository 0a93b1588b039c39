/*
 * Implements a playback channel that forwards every player action to the QQ Music OpenApiSDK
 * player and turns its integer return codes into ResultObservable results through toResult. The
 * shared QMSDKPlayModel holds the playlist, current song data and user data, while lazily built
 * helpers handle connection, events, favourites and recommendations. Most calls first refresh the
 * SDK login through QMSDKUtils.syncLoginInfo or check permission through PlayController. Seek
 * requests go through seekTo, which also resyncs lyrics.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.Connector
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.PlayEvent
import com.alibaba.wow.audioplay.channel.PlayFavourite
import com.alibaba.wow.audioplay.channel.PlayRecommend
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKPlayError
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKPlayError.Companion.isNoError
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKPlayError.Companion.toResult
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackManager
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.data.AudioResult
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.FromSource
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.data.TriggerType
import com.alibaba.wow.audioplay.data.UserData
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.DeviceToast
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.failWith
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType

/**
 * 基于 QQ 音乐 OpenApiSDK 的播放渠道
 */
@Route(path = "/audio_play/channel/QMThird")
class QMSDKChannel(val model: QMSDKPlayModel = QMSDKPlayModel()) :
    PlayChannel(ChannelType.QMThird, model) {

    /**
     * Each helper is created on first access, and _playEvent receives _connector, so reading
     * playEvent also builds the connector.
     */
    internal val _connector: QMSDKConnector by lazy { QMSDKConnector(this) }
    private val _playFavourite: QMSDKPlayFavourite by lazy { QMSDKPlayFavourite(this) }
    private val _playEvent: QMSDKPlayEvent by lazy { QMSDKPlayEvent(this, _connector, QMSDKLyricViewModel(this)) }
    private val _playRecommend: QMSDKPlayRecommend by lazy { QMSDKPlayRecommend(model) }

    override val connector: Connector
        get() = _connector

    override val playEvent: PlayEvent
        get() = _playEvent

    override val favourite: PlayFavourite
        get() = _playFavourite

    /**
     * Duration comes from the model's current song data as its audioLength, not from the SDK
     * player.
     */
    override fun getDuration(): ResultObservable<Long> {
        return model.getCurrentMusicData().mapResult { it.audioLength }
    }

    /**
     * Reads the play time from the SDK synchronously and always wraps it as a success.
     */
    override fun getProgress(): ResultObservable<Long> {
        return ResultObservable.success(OpenApiSDK.getPlayerApi().getCurrentPlayTime())
    }

    override fun getUserData(): ResultObservable<UserData> {
        return model.userData
    }

    /**
     * Fails early without permission; otherwise records a next-song tracking event, calls the
     * SDK's next(), reports whether the code means no error, then converts the same code.
     */
    override fun playByTrigger(triggerType: TriggerType): ResultObservable<Int> {
        val check = PlayController.instance.checkPermission()
        if (!check.first) {
            return ResultObservable.failureMessage(check.second)
        }
        TLog.logi("AudioPlay", "QMChannel", "下一首,来源: ${triggerType.value}")
        QMETLTrackManager.onUserNextSong(source)
        return OpenApiSDK.getPlayerApi().next().also {
            AudioSLSLogUtils.reportQMNextResult(it.isNoError())
        }.toResult()
    }

    /**
     * Syncs login info and then pauses the SDK player, returning the pause code as a result.
     */
    override fun skipToPrevious(): ResultObservable<Int> {
        TLog.logv("AudioPlay", "QMChannel", "Pause暂停播放")
        QMSDKUtils.syncLoginInfo()
        return OpenApiSDK.getPlayerApi()
            .pause()
            .toResult()
    }

    /**
     * Chooses how to start playback from the number of song ids, where index is zero-based (index
     * 2 is logged as the third song).
     */
    override fun playWithParam(param: AudioPlayParam): ResultObservable<Int> {
        QMSDKUtils.syncLoginInfo()
        val index = param.index
        val songIds = param.songIds ?: emptyList()
        AudioPlayApm.logInfo("QMChannel", "从第${index + 1}首歌曲播放 $param")
        // Zero ids resume or start the current state; one id equal to the current mid or rawId
        // does the same, and any other id is handed to model.plugSource.
        return when (songIds.size) {
            0 -> this.skipToNext()
            1 -> {
                val mid = currentMusic.value?.mid
                val rawId = currentMusic.value?.rawId
                if (mid == songIds[0] || rawId == songIds[0]) {
                    AudioPlayApm.logInfo("QMChannel", "当前歌曲相等, 直接播放")
                    skipToNext()
                } else {
                    model.plugSource(param)
                }
            }
            else -> {
                // Only bridge requests whose id list matches the current playlist jump in place
                // with playPos; all others fetch a new cloud list.
                if (param.from == FromSource.BRIDGE && model.isSameWithCurrentPlayList(songIds)) {
                    AudioPlayApm.logInfo("QMChannel", "播放列表相等, 直接播放第${index + 1}首歌")
                    OpenApiSDK.getPlayerApi().playPos(index).toResult()
                } else {
                    model.fetchListPlay(PlaylistType.CLOUD_PLAY, param)
                }
            }
        }
    }

    /**
     * Same permission gate as playByTrigger, but records a previous-song event and calls the SDK's
     * prev(), reporting its outcome before conversion.
     */
    override fun pauseByTrigger(triggerType: TriggerType): ResultObservable<Int> {
        val check = PlayController.instance.checkPermission()
        if (!check.first) {
            return ResultObservable.failureMessage(check.second)
        }
        TLog.logi("AudioPlay", "QMChannel", "上一首,来源: ${triggerType.value}")
        QMETLTrackManager.onUserPreviousSong(source)
        return OpenApiSDK.getPlayerApi().prev().also {
            AudioSLSLogUtils.reportQMPrevResult(it.isNoError())
        }.toResult()
    }

    override val recommend: PlayRecommend
        get() = _playRecommend

    /**
     * Login is synced before the permission check, so it runs even when permission fails.
     */
    override fun skipToNext(): ResultObservable<Int> {
        QMSDKUtils.syncLoginInfo()
        val permission = PlayController.instance.checkPermission()
        if (!permission.first) {
            return ResultObservable.failureMessage(permission.second)
        }
        TLog.logi("AudioPlay", "QMChannel", "尝试Resume恢复播放")
        val playerApi = OpenApiSDK.getPlayerApi()
        // A null play state is handled as IDLE; PLAYING returns success without calling the SDK,
        // and PAUSE calls resume().
        return when (playState.value ?: PlayState.IDLE) {
            PlayState.PLAYING -> {
                AudioPlayApm.logInfo("QMChannel", "当前状态为PLAYING，无需操作")
                ResultObservable.success(AudioResult.SUCCESS.code)
            }

            PlayState.PAUSE -> {
                AudioPlayApm.logInfo("QMChannel", "当前状态为PAUSE，执行Resume操作")
                playerApi.resume().toResult()
            }

            PlayState.IDLE -> {
                AudioPlayApm.logInfo("QMChannel", "当前状态为IDLE，检查当前是否有歌曲")
                // 没有当前歌曲时回退到个性电台
                currentMusic.getObservable()
                    .flatMapResult {
                        AudioPlayApm.logInfo("QMChannel", "开始播放当前歌曲: ${it.title}")
                        // Plays whatever the SDK currently holds; a failure from currentMusic or
                        // from this call reaches the recovery branch.
                        playerApi.play().toResult()
                    }
                    .recovery { throwable ->
                        AudioPlayApm.logInfo("QMChannel", "${throwable.message}, 开始播放个性电台")
                        _playRecommend.playGuLike()
                    }

            }
        }
    }

    /**
     * Clamps the target to the track: progress 5000 with offset -8000 seeks to 0, and progress
     * 190000 with offset 30000 on a 200000 track seeks to 199990.
     */
    override fun seekRelativeProgress(progress: Long): ResultObservable<Int> {
        return getProgress().flatMapResult { playProgress ->
            getDuration().flatMapResult { duration ->
                val seekTo =
                    if (playProgress + progress < 0L) 0L
                    else if (playProgress + progress >= duration) (duration - 10L).coerceAtLeast(0L)
                    else playProgress + progress
                // The clamped value goes through seekTo so the lyric refresh also runs.
                this.seekTo(seekTo)
            }
        }
    }

    /**
     * The lyric refresh runs right after the seek request, whatever code the SDK returned.
     */
    override fun seekTo(seekPos: Long): ResultObservable<Int> {
        val seekToPlay = OpenApiSDK.getPlayerApi().seekToPlay(seekPos)
        _playEvent.refreshLyric()
        return seekToPlay.toResult()
    }

    /**
     * Only the upper bound is clamped here: a progress at or past a 200000 duration becomes
     * 199990, and a duration under 10 becomes 0.
     */
    override fun updateProgress(progress: Long): ResultObservable<Int> {
        return getDuration().flatMapResult { duration ->
            val seekTo = if (progress >= duration) (duration - 10L).coerceAtLeast(0L)
            else progress
            this.seekTo(seekTo)
        }
    }

    override fun setPlayMode(
        newMode: PlayMode,
        ui: Boolean,
        showToast: Boolean
    ): ResultObservable<PlayMode> {
        // Code 0 counts as success; when ui is false the new mode is spoken, and a toast appears
        // only if showToast is set. Any other code fails with the exception QMSDKPlayError maps
        // from it.
        return ResultObservable.create { emitter ->
            val qmMode = QMSDKUtils.toQmMode(newMode)
            val resultCode = OpenApiSDK.getPlayerApi().setPlayMode(qmMode)
            TLog.logi("AudioPlay", "QMChannel", "setPlayMode ${newMode.title}($resultCode)")
            if (resultCode == 0) {
                if (!ui) {
                    DeviceToast.speak(newMode.title + StringResUtils.getString(R.string.switch_success))
                }
                if (showToast) ToastUtils.show(StringResUtils.getString(R.string.had_switch) + newMode.title)
                emitter(Result.success(newMode))
            } else {
                emitter.failWith(QMSDKPlayError.toException(resultCode))
            }
        }
    }

    /**
     * The speed is narrowed to Float, and the SDK's return value is passed through as a success
     * without being checked.
     */
    override fun setSpeedValue(speedValue: Double): ResultObservable<Int> {
        return ResultObservable.success(
            OpenApiSDK.getPlayerApi()
                .setPlaySpeed(speedValue.toFloat(), PlaySpeedType.SONG)
        )
    }

    /**
     * Clears the model's playlist and resets the current music to null.
     */
    fun release() {
        model.clearPlayList()
        setCurrentMusic(null)
    }
}
