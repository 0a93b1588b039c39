/*
 * Plays one voice prompt at a time through a CommonPlayer and lowers the main music while the
 * prompt plays. Optional fade-in and fade-out go through FadeInAndOut. play or playFile first
 * stops any earlier prompt, then builds a new player, requests audio focus and prepares it
 * asynchronously. onPrepared starts the fades and playback. Completion, errors, focus loss or a
 * caller all end in stop, which cancels the fades, gives up focus, releases the player, clears the
 * per-play state and restores the music volume.
 */
package com.tencent.qqmusic.qplayer.core.player.voice

import android.media.AudioManager
import android.net.Uri

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer
import com.tencent.qqmusic.mediaplayer.CommonPlayer
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback
import com.tencent.qqmusic.mediaplayer.upstream.CacheDataSource
import com.tencent.qqmusic.mediaplayer.upstream.ReadWaitEndStatus
import com.tencent.qqmusic.openapisdk.core.player.ai.OnVoicePlayListener
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIVolumeData
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor
import com.tencent.qqmusicsdk.player.mediaplayer.AudioPlayerThread
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.sdklog.SDKLog

import java.io.IOException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 主要功能：1.负责播放人声提示音文件
 *        2.自定义淡入淡出实现
 *
 * 淡出：人声音量在距离结尾550ms处开始渐变减少
 * */
internal class VoicePlayer : PlayerListenerCallback, CacheDataSource.Listener,
    IQQMusicInternalAudioFocusInterceptor {

    private var commonPlayer: CommonPlayer? = null
    private var voicePrompts: VoicePrompts? = null
    private var voicePlayListener: OnVoicePlayListener? = null
    /**
     * Kept across plays: play replaces it only when a non-null AIVolumeData is passed, and
     * playFile reuses whatever value is current.
     */
    private var volumeData: AIVolumeData = AIVolumeData()
    /**
     * Set only when this class really requested focus, so abandonAudioFocusIfNeed never abandons
     * focus it did not ask for.
     */
    private var focusRequested = false
    private var needFadeIn = false
    private var needFadeOut = false
    /**
     * Delayed coroutine that fires the fade-out near the end of the clip; it is cancelled before
     * each relaunch and in cancelFadeInAndOut.
     */
    private var fadeOutJob: Job? = null
    /**
     * Bound to the current player and recreated for each play; stop nulls it, so fadeIn and
     * fadeOut do nothing until the next play.
     */
    private var fadeInAndOut:FadeInAndOut? = null

    /**
     * @return true表示获取焦点成功
     */
    private fun requestAudioFocus(): Boolean {
        // The interceptor is added on every request so that onFocusChange sees focus changes
        // during the prompt; abandonAudioFocusIfNeed always removes it again.
        AudioFocusListener.getInstance(UtilContext.getApp())
            .addInternalAudioFocusInterceptor(this)
        var requestResult = true
        // When the focus state is already ducked, no new request is made and the method reports
        // success, leaving focusRequested false.
        if (!AudioFocusListener.getInstance(UtilContext.getApp()).isFocusStateDucked) {
            focusRequested = true
            MLog.info(TAG, "requestFocus by voicePlayer")
            requestResult = AudioFocusListener.getInstance(UtilContext.getApp()).requestFocusWithState()
        }
        return requestResult
    }

    private fun startFadeInIfNeed() {
        if (needFadeIn) {
            // The step is a fifth of the target, so a voiceVolume of 0.8 gives a step of 0.16.
            fadeIn(
                stepVolume = volumeData.voiceVolume / 5f,
                targetVolume = volumeData.voiceVolume
            )
        } else {
            QLogEx.AiListenTogether.logDebug(TAG, "startFadeInIfNeed mNeedFadeIn = false")
        }

    }

    private fun startFadeOut() {
        // Both onPrepared and onStateChanged can schedule the fade-out; cancelling first keeps
        // only the latest job pending.
        fadeOutJob?.cancel()
        fadeOutJob = AppScope.launchIO {
            commonPlayer?.run {
                // 获取当前播放时间
                val playTime = getCurrentPosition()
                // 获取音频总长度（毫秒）
                val duration = getDuration()
                // 设置延迟减少音量的开始时间
                val delayTimeMillis = duration - playTime - 550
                SDKLog.d(
                    TAG,
                    "startFadeOut playTime = $playTime, duration = $duration, delayTimeMillis = $delayTimeMillis"
                )
                if (delayTimeMillis > 0) {
                    delay(delayTimeMillis)
                }
                fadeOut(
                    startFadeOutVolume = volumeData.voiceVolume,
                    stepVolume = volumeData.voiceVolume / 5f
                )
            }
        }
    }

    private fun startFadeOutIfNeed() {
        if (needFadeOut) {
            startFadeOut()
        } else {
            QLogEx.AiListenTogether.logDebug(TAG, "startFadeOutIfNeed mNeedFadeOut = false")
        }
    }

    private fun abandonAudioFocusIfNeed() {
        // Focus is kept while the main music is playing, so a prompt that ends does not take focus
        // away from the music.
        if (focusRequested) {
            if (!MusicPlayerHelper.getInstance().isPlaying) {
                focusRequested = false
                AudioFocusListener.getInstance(UtilContext.getApp())
                    .abandonAudioFocus(UtilContext.getApp())
                MLog.info(TAG, "abandonAudioFocus by voicePlayer")
            }
        }
        AudioFocusListener.getInstance(UtilContext.getApp())
            .removeInternalAudioFocusInterceptor(this)
    }

    override fun onStarted(player: BaseMediaPlayer?) {
        QLogEx.AiListenTogether.logDebug(TAG, "onStarted")
    }

    override fun onPrepared(player: BaseMediaPlayer?) {
        QLogEx.AiListenTogether.logDebug(TAG, "onPrepared mVoicePrompts = $voicePrompts")
        // The fades are set up before start so that the first audible samples already follow the
        // fade-in. A null player here means stop has already run.
        commonPlayer?.run {
            startFadeInIfNeed()
            startFadeOutIfNeed()
            start()
            voicePlayListener?.onPlay() ?: QLogEx.AiListenTogether.logInfo(
                TAG,
                "onPrepared error mOnVoicePlayListener is null"
            )
        } ?: QLogEx.AiListenTogether.logInfo(TAG, "onPrepared mCommonPlayer is null")
    }

    override fun onSeekComplete(player: BaseMediaPlayer?, seekPosition: Int) {
        QLogEx.AiListenTogether.logDebug(TAG, "onSeekComplete p1 = $seekPosition")
    }

    override fun onCompletion(player: BaseMediaPlayer?) {
        QLogEx.AiListenTogether.logDebug(TAG, "onCompletion")
        // Goes through the same stop path as every other ending, which also restores the music
        // volume ratio to 1.
        stop(REASON_COMPLETE)
    }

    override fun onBytesTransferError(position: Long, length: Long, elapsed: Long) {}

    override fun onStreamingError(exception: IOException): Long {
        QLogEx.AiListenTogether.logWarnWithThrowable(TAG, "onStreamingError e", exception)
        // The listener hears onError first and then onStop from stop.
        voicePlayListener?.onError()
        stop(REASON_ERROR)
        return -1
    }

    override fun onError(player: BaseMediaPlayer?, what: Int, extra: Int, errorCode: Int) {
        QLogEx.AiListenTogether.logDebug(TAG, "onError p1 = $what, p2 = $extra, p3 = $errorCode")
        voicePlayListener?.onError() ?: QLogEx.AiListenTogether.logVerbose(
            TAG,
            "onError mOnVoicePlayListener is null"
        )
        stop(REASON_ERROR)
    }

    override fun onBytesTransferred(position: Long, length: Long) {}

    override fun onStateChanged(player: BaseMediaPlayer?, state: Int) {
        QLogEx.AiListenTogether.logDebug(TAG, "onStateChanged state = $state")
        // This can fire more than once. While the prompt is playing the music is held at
        // songVolume, and any other state puts it back to full volume.
        if (PlayStateHelper.isPlayingForUI(state)) {
            startFadeOutIfNeed()
            //人声播放时，把音乐音量调节为songVolume
            MusicPlayerHelper.getInstance().setVolumeRatio(volumeData.songVolume)
        } else {
            MusicPlayerHelper.getInstance().setVolumeRatio(1f)
        }
    }

    override fun onBytesTransferring(position: Long, transferredLength: Long) {}

    override fun getRemainBufferTimeMs(): Int {
        return 0
    }

    override fun onBufferFilled() {}

    override fun onUpStreamTransfer(endPosition: Long, totalSize: Long) {}

    override fun onBufferingUpdate(player: BaseMediaPlayer?, percent: Int) {
        QLogEx.AiListenTogether.logDebug(TAG, "onBufferingUpdate p1 = $percent")
    }

    override fun onBufferStarted(position: Long) {}

    override fun onBufferEnded(position: Long, result: Int, status: ReadWaitEndStatus?) {}

    override fun onStreamingFinished() {}

    override fun onFocusChange(focusChange: Int): Boolean {
        QLogEx.AiListenTogether.logDebug(TAG, "onFocusChange focusChange = $focusChange")
        // Every kind of loss ends the prompt, including the transient case where ducking would be
        // allowed.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
            || focusChange == AudioManager.AUDIOFOCUS_LOSS
        ) {
            stop(REASON_FOCUS_LOST)
        }
        return false
    }

    override fun onLoadStarted() {}

    fun fadeIn(
        stepVolume: Float = 0.2f,
        targetVolume: Float = 1f,
        fadeInListener: OnFadeInListener? = null
    ) {
        QLogEx.AiListenTogether.logDebug(
            TAG,
            "startFadeIn stepVolume = $stepVolume, targetVolume = $targetVolume, fadeInListener = $fadeInListener"
        )
        // Delegates to the helper bound to the current player; the call does nothing before play
        // or after stop.
        fadeInAndOut?.startFadeIn(stepVolume, targetVolume, fadeInListener)
    }

    fun fadeOut(
        startFadeOutVolume: Float = 1f,
        stepVolume: Float = 0.5f,
        fadeOutListener: OnFadeOutListener? = null
    ) {
        QLogEx.AiListenTogether.logDebug(
            TAG,
            "startFadeOut startFadeOutVolume = $startFadeOutVolume, stepVolume = $stepVolume, fadeOutListener = $fadeOutListener"
        )
        fadeInAndOut?.startFadeOut(startFadeOutVolume, stepVolume, fadeOutListener)
    }

    fun stop(reason: Int) {
        QLogEx.AiListenTogether.logDebug(TAG, "stop reason = $reason")
        // Fades are cancelled before the player is released so that no pending fade job acts on a
        // released player.
        cancelFadeInAndOut()
        abandonAudioFocusIfNeed()
        commonPlayer?.run {
            this.stop()
            release()
        }
        // onStop is sent before the listener reference is cleared, so the listener of the ending
        // prompt is the one notified.
        voicePlayListener?.onStop() ?: QLogEx.AiListenTogether.logDebug(
            TAG,
            "stop warning mOnVoicePlayListener is null"
        )
        commonPlayer = null
        voicePrompts = null
        fadeInAndOut = null
        voicePlayListener = null
        //除被新的播放替换外，把音乐音量恢复到正常
        if (reason != REASON_PLAY_REPLACED) {
            MusicPlayerHelper.getInstance().setVolumeRatio(1f)
        }
    }

    /**
     * 取消所有淡入和淡出的效果
     */
    fun cancelFadeInAndOut() {
        QLogEx.AiListenTogether.logDebug(TAG, "cancelFadeInAndOut")
        fadeInAndOut?.cancelFades()
        // Also cancels a fade-out that is still waiting for its delay, not only one already
        // running.
        fadeOutJob?.cancel()
    }

    /**
     * 获取当前位置
     */
    fun getCurrentTime(): Long {
        // Returns 0 when no player exists, that is before any play or after stop.
        val currTime = commonPlayer?.getCurrentPosition() ?: 0L
        QLogEx.AiListenTogether.logDebug(TAG, "getCurrTime currTime = $currTime")
        return currTime
    }

    /**
     * 获取总时长
     */
    fun getDuration(): Int {
        val duration = commonPlayer?.getDuration() ?: 0
        QLogEx.AiListenTogether.logDebug(TAG, "getDuration duration = $duration")
        return duration
    }

    /**
     * 播放语音提示
     */
    fun play(
        voicePrompts: VoicePrompts,
        aiVolumeData: AIVolumeData?,
        onVoicePlayListener: OnVoicePlayListener?,
        needFadeIn: Boolean = false,
        needFadeOut: Boolean = false
    ) {
        QLogEx.AiListenTogether.logDebug(
            TAG,
            "play voicePrompts = $voicePrompts, aiVolumeData = $aiVolumeData, onVoicePlayListener = $onVoicePlayListener"
        )
        //播放前，需要先停止上一个播放的资源
        stop(REASON_PLAY_REPLACED)
        this.voicePrompts = voicePrompts
        voicePlayListener = onVoicePlayListener
        this.needFadeIn = needFadeIn
        this.needFadeOut = needFadeOut
        //如果有外部的aiVolumeData数据，需要从外部传入的值来
        volumeData = aiVolumeData ?: volumeData
        val targetVolume = volumeData.voiceVolume
        // Each player gets its own AudioPlayerThread with a timestamped name, and that thread uses
        // the uncaught-exception handler that CommonPlayer supplies.
        val player = CommonPlayer(this, null, false) { runnable, handler ->
            val threadName = "voice-player-${System.currentTimeMillis()}"
            val thread: Thread = AudioPlayerThread(runnable!!, threadName)
            thread.uncaughtExceptionHandler = handler
            QLogEx.AiListenTogether.logDebug(TAG, "Thread($threadName) will start")
            thread.start()
        }
        fadeInAndOut = FadeInAndOut(player)
        // The player starts at the full voice volume; a fade-in, if requested, takes over once the
        // player is prepared.
        player.setVolume(targetVolume, targetVolume) //设置人声音量
        player.setDataSource(UtilContext.getApp(), Uri.parse(voicePrompts.voiceUrl))
        //音频焦点管理
        if (requestAudioFocus()) {
            // Playback does not start here; it starts in onPrepared when preparation finishes.
            player.prepareAsync()
        } else {
            stop(REASON_FOCUS_DENIED)
        }
        commonPlayer = player
    }

    /**
     * 播放语音提示
     */
    fun playFile(
        filePath: String,
        onVoicePlayListener: OnVoicePlayListener?,
        needFadeIn: Boolean = false, needFadeOut: Boolean = false
    ) {
        // The previous player is stopped and released whatever its state.
        commonPlayer?.run { //播放前，需要先停止上一个播放的资源
            stop(REASON_PLAY_REPLACED)
        }
        voicePlayListener = onVoicePlayListener
        this.needFadeIn = needFadeIn
        this.needFadeOut = needFadeOut
        // Unlike play, this uses the default CommonPlayer constructor without the custom thread
        // factory. voicePrompts is not set, so the onPrepared log shows the previous value or
        // null.
        val player = CommonPlayer(this)
        fadeInAndOut = FadeInAndOut(player)
        // No AIVolumeData is accepted here, so the volume comes from the last value stored by
        // play, or from the defaults.
        player.setVolume(volumeData.voiceVolume, volumeData.voiceVolume) //设置人声音量
        QLogEx.AiListenTogether.logError(TAG, "setSource:$filePath")
        // A path with an "http" prefix, which also covers "https", is opened as a Uri; anything
        // else is passed as a plain file path.
        if (filePath.startsWith("http")) {
            player.setDataSource(UtilContext.getApp(), Uri.parse(filePath))
        } else {
            player.setDataSource(filePath)
        }
        //音频焦点管理
        if (requestAudioFocus()) {
            player.prepareAsync()
        } else {
            stop(REASON_FOCUS_DENIED)
        }
        commonPlayer = player
    }

    companion object {
        private const val TAG = "VoicePlayer"
        private const val REASON_COMPLETE = 0
        private const val REASON_ERROR = 1
        /**
         * This is the only reason for which stop leaves the music volume ratio unchanged.
         */
        private const val REASON_PLAY_REPLACED = 2
        /**
         * The REASON_CALLER values are public so that outside callers of stop can tag their own
         * reasons; stop treats them like every reason except REASON_PLAY_REPLACED.
         */
        const val REASON_CALLER_FIRST = 3
        const val REASON_CALLER_SECOND = 4
        const val REASON_CALLER_THIRD = 5
        const val REASON_CALLER_FOURTH = 6
        private const val REASON_FOCUS_DENIED = 7
        private const val REASON_FOCUS_LOST = 8
    }
}
