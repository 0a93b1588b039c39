/*
 * Plays a list of RegularPlayInfo tracks in rotation through a CommonPlayer, can mix white-noise
 * paths and a loudness gain into the audio, and ends the session after playDuration using a
 * one-second countdown. Every launchPlay block and countdown flow runs on one single-thread
 * dispatcher, so the mutable fields change there in submission order, while player callbacks
 * mostly just queue work. A track goes from play to prepare, then onPrepared, then fade-in and
 * start; state 4 restarts the session countdown and arms a fade-out half a second before the track
 * ends; onCompletion either loads the next track or reports completion. stop() and the session
 * timer fade out over about half a second, after which stopInternal detaches the listeners, gives
 * up audio focus and releases the player.
 */
package com.tencent.qqmusicsdk.musictherapy

import android.annotation.SuppressLint
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.AudioRecognition
import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer
import com.tencent.qqmusic.mediaplayer.CommonPlayer
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer
import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurerManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusicplayerprocess.audio.supersound.musictherapy.MusicTherapyAudioListenerImpl
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalMediaButtonMessageInterceptor
import com.tencent.qqmusicsdk.player.listener.MediaButtonMessageManager
import com.tencent.qqmusicsdk.player.mediaplayer.AudioPlayerThread
import com.tencent.qqmusicsdk.player.mediaplayer.MediaPlayerFactory
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MusicTherapyRegularPlayer(
    private val playerId: Int,
    private val regularPlayInfoList: List<RegularPlayInfo>,
    private val whiteNoiseList: ArrayList<String>,
    val volumeArray: FloatArray,
    playDuration: Long = 0L,
    private val playWithoutWhiteNoise: Boolean = false,
) :
    PlayerListenerCallback,
    CoroutineScope,
    IQQMusicInternalAudioFocusInterceptor,
    IQQMusicInternalMediaButtonMessageInterceptor {

    /**
     * Each read builds a fresh SupervisorJob, but it is read once, when scope is built, so every
     * job launched here shares that one supervisor and one failing block does not cancel the
     * others; uncaught failures go to exceptionHandler.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * Must stay declared before scope: building scope reads coroutineContext, which reads this
     * field, and a later declaration would not yet be set at that moment.
     */
    private val exceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            SDKLog.e(TAG, "launchPlay failed playerId = $playerId", exception)
        }
    }

    private val scope: CoroutineScope =
        this + Executors.newSingleThreadExecutor(::newPlayerThread).asCoroutineDispatcher()

    private var listener: MusicTherapyRegularPlayerListener? = null
    private var commonPlayer: CommonPlayer? = null
    /**
     * Holds an empty URL until play() picks the first track; deleteFileIfNeeded returns early
     * while it is still empty.
     */
    private var playInfo: RegularPlayInfo = RegularPlayInfo("", 0.0, 0.0)
    private var audioListener: MusicTherapyAudioListenerImpl? = null
    private var loudnessInsurer: LoudnessInsurer? = null

    /**
     * Grows by 1000 on each tick of the session countdown and is reset only by updatePlayDuration;
     * checkPlayDuration subtracts it from playDuration to get the remaining time.
     */
    var totalPlayTime = 0L
        private set // 音乐播放总时长(ms)
    /**
     * A value of zero or less makes checkPlayDuration run a countdown of Long.MAX_VALUE ticks, so
     * the session has no limit in practice.
     */
    var playDuration = playDuration
        private set
    /**
     * Counts the play() calls that reached track selection; it is used modulo the list size, so it
     * wraps around the list.
     */
    private var playIndex = 0
    /**
     * Set by pause() and stop(); while it is true, the next play() only clears it instead of
     * loading a track, and startFadeIn skips starting the player.
     */
    private var paused = false
    /**
     * Target of the latest seek, which getCurrentPosition reports until onStarted, onSeekComplete,
     * onCompletion, onError or a new play() resets it to -1.
     */
    private var seekPosition = -1

    /**
     * Each starter cancels the previous job of its kind before assigning a new one, so at most one
     * of each runs.
     */
    private var fadeInJob: Job? = null
    private var fadeOutStartJob: Job? = null
    private var fadeOutJob: Job? = null
    private var countDownJob: Job? = null // 舒缓时长倒计时

    fun setListener(listener: MusicTherapyRegularPlayerListener) {
        this.listener = listener
    }

    /**
     * Stores the value rounded to two decimals in volumeArray but passes the unrounded value to
     * audioListener. The listener gets KEY_REGULAR_VOLUME_LIST only when audioListener accepted
     * the value and notify is set. Without a white-noise listener the result is false, yet
     * volumeArray is still updated. An index outside volumeArray throws, which is caught and
     * returns false.
     */
    fun setVolume(index: Int, volume: Float, notify: Boolean = true): Boolean {
        return try {
            volumeArray.set(index, roundVolume(volume))
            val result = audioListener?.setVolume(index, volume) ?: false
            if (result && notify) {
                listener?.apply {
                    val bundle = Bundle()
                    bundle.putFloatArray("KEY_REGULAR_VOLUME_LIST", volumeArray)
                    onExtraEvent(playerId, bundle)
                } ?: let {
                    SDKLog.i(TAG, "setVolume index = $index, volume = $volume, mMusicTherapyRegularPlayerListener == null")
                }
            } else {
                SDKLog.i(TAG, "setVolume index = $index, volume = $volume, result = $result")
            }
            result
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/musictherapy/MusicTherapyRegularPlayer", "setVolume")
            SDKLog.e(TAG, "setVolume", e)
            false
        }
    }

    /**
     * Only the last index notifies, so a batch sends one event with the whole array; for example,
     * three volumes give two silent updates and one event, and an empty array sends none.
     */
    fun setVolumes(volumes: FloatArray) {
        volumes.forEachIndexed { index, volume -> setVolume(index, volume, index == volumes.size - 1) }
    }

    /**
     * Restarts the session count from zero with the new length; checkPlayDuration queues its own
     * block, which runs after this one on the same thread, so the event below goes out before the
     * new countdown starts.
     */
    fun updatePlayDuration(playDuration: Long) {
        launchPlay {
            totalPlayTime = 0L
            this@MusicTherapyRegularPlayer.playDuration = playDuration
            SDKLog.i(TAG, "updatePlayDuration playDuration = $playDuration")
            checkPlayDuration()
            listener?.apply {
                val bundle = Bundle()
                bundle.putLong("KEY_PLAY_DURATION", this@MusicTherapyRegularPlayer.playDuration)
                onExtraEvent(playerId, bundle)
            }
        }
    }

    /**
     * Every state change goes through here so it runs on the single player thread in call order;
     * failures inside are logged by exceptionHandler and are not thrown to the caller.
     */
    private fun launchPlay(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(block = block)
    }

    fun play() {
        launchPlay {
            // After pause() or stop(), play() only clears the flag; the current player is
            // restarted through resume(), not here.
            if (paused) {
                paused = false
                return@launchPlay
            }
            seekPosition = -1
            registerMediaButtonListener()
            commonPlayer?.stop()
            commonPlayer?.release()
            // Picks tracks in rotation: with three tracks and playIndex 4, the track at index 1
            // plays. An empty list makes the modulo throw, and exceptionHandler logs it.
            playInfo = regularPlayInfoList[playIndex % regularPlayInfoList.size]
            playIndex += 1
            // Each CommonPlayer decodes on a fresh AudioPlayerThread, named with the current time,
            // that carries the player's uncaught-exception handler.
            val player = CommonPlayer(this@MusicTherapyRegularPlayer, null, isPreferMediaCodec(playInfo), object : QMThreadExecutor {
                override fun execute(runnable: Runnable, handler: Thread.UncaughtExceptionHandler?) {
                    val playerName = "regular-player-${System.currentTimeMillis()}"
                    val audioPlayerThread = AudioPlayerThread(runnable, playerName)
                    audioPlayerThread.setUncaughtExceptionHandler(handler)
                    SDKLog.i(TAG, "Thread($playerName) will start")
                    audioPlayerThread.start()
                }
            })
            SDKLog.i(TAG, "play mPlayInfo url or path = $playInfo")
            // Sources starting with http are opened as a Uri through the app context; anything
            // else is treated as a file path.
            if (playInfo.playUrl.startsWith("http")) {
                player.setDataSource(UtilContext.getContext(), Uri.parse(playInfo.playUrl))
            } else {
                player.setDataSource(playInfo.playUrl)
            }
            applyAudioListener(player)
            // Starts silent; startFadeIn raises the volume after onPrepared.
            player.setVolume(0F, 0F)
            // Focus is requested before prepare, so nothing is prepared without it; on refusal
            // stopInternal is queued, and because it runs after this block it releases the player
            // assigned below.
            if (requestAudioFocus()) {
                player.prepare()
            } else {
                stopInternal("requestAudioFocus error")
                SDKLog.e(TAG, "play error because requestAudioFocus fail")
            }
            commonPlayer = player
        }
    }

    /**
     * Remote http sources always prefer MediaCodec; local ones ask MediaPlayerFactory, based on
     * the format AudioRecognition detects for the path. The http check reads the playInfo field,
     * which play() has already set to this same item.
     */
    private fun isPreferMediaCodec(regularPlayInfo: RegularPlayInfo): Boolean {
        return playInfo.playUrl.startsWith("http") ||
                MediaPlayerFactory.isPreferMediaCodecDecode(AudioRecognition.getAudioFormat(regularPlayInfo.playUrl))
    }

    fun resume() {
        // Restarts the current player directly, without a fade-in.
        launchPlay {
            paused = false
            commonPlayer?.start()
        }
    }

    fun pause() {
        launchPlay {
            paused = true
            commonPlayer?.pause()
        }
    }

    /**
     * The fade-out starts at once, and needStop makes it call stopInternal when it ends, about
     * half a second later; paused is set, so a later play() does not load a new track.
     */
    fun stop() {
        launchPlay {
            paused = true
            unregisterMediaButtonListener()
            startFadeOut("stop", 0L, true)
            listener?.onResumed(playerId)
        }
    }

    /**
     * Detaches the effect listeners before the player is released and removes this as the focus
     * interceptor while abandoning focus; the fade-in, fade-out and countdown jobs are then
     * cancelled.
     */
    private fun stopInternal(from: String) {
        launchPlay {
            SDKLog.i(TAG, "stopInternal from = $from")
            removeAudioListener()
            registerAudioFocus()
            commonPlayer?.stop()
            commonPlayer?.release()
            commonPlayer = null
            fadeInJob?.cancel()
            fadeOutJob?.cancel()
            countDownJob?.cancel()
        }
    }

    /**
     * While a seek is pending this returns the target instead of the player position; a target of
     * 0 is not above 0, so it falls through to the player. Returns 0 when there is no player.
     */
    fun getCurrentPosition(): Long {
        return commonPlayer?.let {
            if (seekPosition > 0) {
                MLog.info(TAG, "[getCurrTime] use seek position: $seekPosition")
                seekPosition.toLong()
            } else {
                it.getCurrentPosition()
            }
        } ?: 0
    }

    fun seek(position: Int) {
        launchPlay {
            try {
                // Set before seekTo, so once this block runs, getCurrentPosition reports the
                // target until the seek completes.
                seekPosition = position
                commonPlayer?.seekTo(position)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/musictherapy/MusicTherapyRegularPlayer\$seek\$1", "invokeSuspend")
                SDKLog.e(TAG, "seek position = $position", e)
            }
        }
    }

    /**
     * Returns 0 when there is no player or when the call throws.
     */
    fun getDuration(): Int {
        return try {
            commonPlayer?.getDuration() ?: 0
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/musictherapy/MusicTherapyRegularPlayer", "getDuration")
            SDKLog.e(TAG, "getDuration error", e)
            0
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    fun getAudioState(): Int {
        return commonPlayer?.getPlayerState() ?: 0
    }

    /**
     * In white-noise mode the next track in the list loads, so playback continues until the
     * session countdown or stop(); with playWithoutWhiteNoise, the end of one track ends the
     * session.
     */
    override fun onCompletion(mediaPlayer: BaseMediaPlayer?) {
        SDKLog.i(TAG, "onCompletion")
        seekPosition = -1
        if (playWithoutWhiteNoise) {
            SDKLog.i(TAG, "onCompletion ignore with playWithoutWhiteNoise")
            listener?.onCompleted(playerId)
        } else {
            play()
        }
    }

    /**
     * The fade-in also calls start(), so preparing leads straight into playback unless paused was
     * set in the meantime.
     */
    override fun onPrepared(mediaPlayer: BaseMediaPlayer?) {
        SDKLog.i(TAG, "onPrepared")
        listener?.onStarted(playerId)
        startFadeIn()
    }

    override fun onStarted(mediaPlayer: BaseMediaPlayer?) {
        SDKLog.i(TAG, "onStarted")
        seekPosition = -1
    }

    /**
     * The reset runs on the player thread after any queued seek; the fade-out is rescheduled
     * because its earlier delay was measured from the old position.
     */
    override fun onSeekComplete(mediaPlayer: BaseMediaPlayer?, position: Int) {
        SDKLog.i(TAG, "onSeekComplete")
        launchPlay {
            seekPosition = -1
        }
        startFadeOut("onSeekComplete:$position")
    }

    /**
     * The what code is forwarded as progress and decides whether the local file is deleted;
     * stopInternal then releases the player, while seekPosition is reset here directly, off the
     * player thread.
     */
    override fun onError(mediaPlayer: BaseMediaPlayer?, what: Int, extra: Int, errorCode: Int) {
        SDKLog.i(TAG, "onError p1 = $what, p2 = $extra, p3 = $errorCode")
        listener?.onProgressChanged(playerId, what)
        deleteFileIfNeeded(what)
        stopInternal("onError")
        seekPosition = -1
    }

    override fun onBufferingUpdate(mediaPlayer: BaseMediaPlayer?, percent: Int) {
        SDKLog.i(TAG, "onBufferingUpdate")
    }

    /**
     * States other than 4 and 5 are only logged. State 4 restarts the session countdown and arms a
     * fade-out timed to the track end; state 5 cancels both fade-out jobs and the countdown, but
     * not a running fade-in.
     */
    override fun onStateChanged(mediaPlayer: BaseMediaPlayer?, state: Int) {
        SDKLog.i(TAG, "onStateChanged p1 = $state")
        when (state) {
            4 -> {
                listener?.onPaused(playerId)
                checkPlayDuration()
                startFadeOut("onStateChanged:$state")
            }

            5 -> {
                fadeOutJob?.cancel()
                fadeOutStartJob?.cancel()
                countDownJob?.cancel()
                listener?.onStopped(playerId)
            }
        }
    }

    /**
     * Every kind of focus loss, including the duck case, pauses; a later focus gain is not acted
     * on here, and the method always returns true.
     */
    override fun onFocusChange(focusChange: Int): Boolean {
        SDKLog.i(TAG, "onFocusChange focusChange = $focusChange")
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ||
            focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
            focusChange == AudioManager.AUDIOFOCUS_LOSS
        ) {
            pause()
        }
        return true
    }

    /**
     * Message codes 6 and 5 toggle between pause and resume based on the UI play state; every
     * message returns true, whether handled or not, even with no player.
     */
    override fun interceptMediaButtonMessage(message: Message): Boolean {
        if (commonPlayer != null) {
            val audioState = commonPlayer!!.getPlayerState()
            SDKLog.i(TAG, "intercept mediaButton message = $message, audioState = $audioState")
            when (message.what) {
                6, 5 -> {
                    if (PlayStateHelper.isPlayingForUI(audioState)) {
                        SDKLog.i(TAG, "intercept pause call")
                        pause()
                    } else if (PlayStateHelper.isPausedForUI(audioState)) {
                        SDKLog.i(TAG, "intercept resume call")
                        resume()
                    } else {
                        SDKLog.i(TAG, "intercept ignore state")
                    }
                }
            }
        } else {
            SDKLog.w(TAG, "intercept ignore because mCommonPlayer is null")
        }
        return true
    }

    /**
     * Remaining time is playDuration minus totalPlayTime; for example, 600000 with 120000 already
     * played leaves 480000 ms. That gives a countdown from 480 at a 1 s interval, which adds 1000
     * to totalPlayTime per tick and, at tick 0 about 480 s later, fades out, stops and reports
     * completion. A negative remainder stops at once.
     */
    private fun checkPlayDuration() {
        launchPlay {
            if (playWithoutWhiteNoise) {
                SDKLog.i(TAG, "checkPlayDuration ignore = $playWithoutWhiteNoise")
                return@launchPlay
            }
            SDKLog.i(TAG, "checkPlayDuration mPlayDuration = $playDuration")
            val playEndDuration = if (playDuration > 0L) {
                val duration = playDuration - totalPlayTime
                if (duration < 0) {
                    stopInternal("checkPlayDuration")
                    return@launchPlay
                }
                duration
            } else {
                playDuration
            }
            // A remainder of exactly 0 falls into the unlimited branch, while 1 to 999 ms divides
            // down to 0, and a countdown of 0 completes on its first tick.
            val countDownDuration: Long = if (playEndDuration > 0L) {
                playEndDuration / 1000
            } else {
                Long.MAX_VALUE
            }
            // 打印舒缓倒计时信息
            SDKLog.i(TAG, "checkPlayDuration mTotalPlayTime = $totalPlayTime, playEndDuration = $playEndDuration, countDownDuration = $countDownDuration")
            // Replacing the previous countdown keeps a single timer; ticks already counted stay in
            // totalPlayTime.
            countDownJob?.cancel()
            countDownJob = countDownJob(countDownDuration, 1000, {
                totalPlayTime = totalPlayTime + 1000
            }, null, {
                startFadeOut("checkPlayDuration", 0L, true)
                listener?.onCompleted(playerId)
            })
        }
    }

    /**
     * play() registers this both as a media-button interceptor and with the focus listener;
     * unregisterMediaButtonListener undoes both and is called from stop().
     */
    private fun registerMediaButtonListener() {
        MediaButtonMessageManager.addInterceptor(this)
        AudioFocusListener.getInstance(UtilContext.getContext()).register()
    }

    fun unregisterMediaButtonListener() {
        MediaButtonMessageManager.removeInterceptor(this)
        AudioFocusListener.getInstance(UtilContext.getContext()).unregisterMediaListener()
    }

    private fun requestAudioFocus(): Boolean {
        // The interceptor is added before the request so focus changes reach onFocusChange;
        // registerAudioFocus removes it again and abandons focus.
        AudioFocusListener.getInstance(UtilContext.getContext()).addInternalAudioFocusInterceptor(this)
        return AudioFocusListener.getInstance(UtilContext.getContext()).requestFocusWithState()
    }

    private fun registerAudioFocus() {
        AudioFocusListener.getInstance(UtilContext.getContext()).removeInternalAudioFocusInterceptor(this)
        AudioFocusListener.getInstance(UtilContext.getContext()).abandonAudioFocus(UtilContext.getContext())
    }

    @SuppressLint("DefaultLocale")
    private fun roundVolume(volume: Float): Float {
        // For example, 0.456 becomes 0.46 and 0.30000001 becomes 0.3; if the formatted text does
        // not parse as a float, as under locales with a decimal comma, the value comes back
        // unrounded.
        return String.format("%.2f", volume).toFloatOrNull() ?: volume
    }

    private fun applyAudioListener(player: CommonPlayer) {
        // With playWithoutWhiteNoise set, neither effect is attached, so the track plays without
        // loudness adjustment or mixing.
        if (playWithoutWhiteNoise) {
            SDKLog.w(TAG, "applyAudioListener ignore because playWithoutWhiteNoise")
            return
        }
        applyLoudnessInsurer(player)
        applyWhiteNoiseListener(player)
    }

    private fun applyLoudnessInsurer(player: CommonPlayer) {
        // Skipped only when both gain and peak are zero or less; the instance is kept so
        // removeAudioListener can detach it later.
        if (playInfo.volumeGain <= 0 && playInfo.volumePeak <= 0) {
            SDKLog.e(TAG, "applyLoudnessInsurer peak and gain is zero")
            return
        }
        val loudnessInsurer = LoudnessInsurer(playInfo.volumeGain, playInfo.volumePeak)
        LoudnessInsurerManager.applyLoudness(loudnessInsurer, playInfo.volumePeak, playInfo.volumeGain, 128)
        player.addAudioListener(loudnessInsurer)
        this.loudnessInsurer = loudnessInsurer
    }

    private fun applyWhiteNoiseListener(player: CommonPlayer) {
        if (whiteNoiseList.isEmpty()) {
            SDKLog.e(TAG, "applyMusicTherapyAudioListener whiteNoiseList is Empty")
            return
        }

        // Paths are joined with a trailing separator, so ["a", "b"] becomes "a;b;"; the listener
        // also receives volumeArray, the same array that setVolume writes into.
        var whiteNoisePath = ""
        whiteNoiseList.forEach {
            whiteNoisePath += "$it;"
        }

        SDKLog.i(TAG, "initAudioListener whiteNoisePath = $whiteNoisePath")
        val musicTherapyAudioListener = MusicTherapyAudioListenerImpl(whiteNoisePath, volumeArray)
        player.addAudioListener(musicTherapyAudioListener)
        this.audioListener = musicTherapyAudioListener
    }

    /**
     * Both listeners are detached from the current player, but these fields are not cleared.
     */
    private fun removeAudioListener() {
        SDKLog.i(TAG, "removeAudioListener mMusicTherapyAudioListenerImpl = $audioListener, mLoudnessInsurer = $loudnessInsurer")
        audioListener?.let {
            commonPlayer?.removeAudioListener(it)
        }
        loudnessInsurer?.let {
            commonPlayer?.removeAudioListener(it)
        }
    }

    // region Fade in & Fade out
    private fun startFadeIn() {
        launchPlay {
            // While paused, both the fade and the start are skipped, leaving the player prepared
            // but silent.
            if (paused) {
                paused = true
                return@launchPlay
            }
            // The ticks give 0.1, 0.2 and so on, reaching 1.0 on the tenth tick about 450 ms in;
            // the eleventh tick stays at 1.0.
            var volume = 0F
            // 每 50 ms 音量增加 0.1，直至 1
            fadeInJob?.cancel()
            fadeInJob = countDownJob(onTick = {
                volume = min(volume + 0.1F, 1F)
                volume = roundVolume(volume)
                SDKLog.i(TAG, "startFadeIn volume = $volume")
                commonPlayer?.setVolume(volume, volume)
            })
            // The tick coroutine is queued on the same thread, so start() runs first at volume 0
            // and the ramp follows.
            commonPlayer?.start()
        }
    }

    /**
     * Any pending delayed fade-out is cancelled first, so the latest caller's timing wins. A null
     * delayDuration means waiting until 500 ms before the track end; for example, a duration of
     * 60000 at position 20000 waits 39500 ms, and a zero or negative result starts at once.
     */
    private fun startFadeOut(from: String, delayDuration: Long? = null, needStop: Boolean = false) {
        fadeOutStartJob?.cancel()
        fadeOutStartJob = launchPlay {
            SDKLog.i(TAG, "startFadeOut from = $from")
            val player = commonPlayer ?: return@launchPlay

            val delayTimeMillis = delayDuration ?: run {
                val playTime = player.getCurrentPosition()
                val duration = player.getDuration()
                SDKLog.i(TAG, "startFadeOut playTime = $playTime, duration = $duration")
                duration - playTime - 500
            }
            SDKLog.i(TAG, "startFadeOut delayTimeMillis = $delayTimeMillis, delay = $delayDuration, needStop = $needStop")

            if (delayTimeMillis > 0) {
                delay(delayTimeMillis)
            }

            // The ticks give 0.9 down to 0.1, then 0.0 and -0.1, which are not applied, so the
            // player is left at 0.1; with needStop, stopInternal is queued on the final tick,
            // about 500 ms in.
            var volume = 1F
            // 每 50 ms 音量减少 0.1
            fadeOutJob?.cancel()
            fadeOutJob = countDownJob(onTick = {
                volume = if (volume < 0) 0F else volume - 0.1F
                volume = roundVolume(volume)
                SDKLog.i(TAG, "startFadeOut volume = $volume")
                if (volume > 0F) {
                    commonPlayer?.setVolume(volume, volume)
                }
            }, onCompletion = {
                if (needStop) {
                    stopInternal("startFadeOut")
                }
            })
        }
    }

    /**
     * Emits from total down to 0, waiting interval ms after each value, so the defaults give 11
     * ticks 50 ms apart. onStart runs with the first value, and onCompletion runs right after
     * onTick for 0. Cancelling the returned job before 0 skips onCompletion.
     */
    private fun countDownJob(
        total: Long = 10,
        interval: Long = 50,
        onTick: ((Long) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onCompletion: (() -> Unit)? = null
    ): Job {
        return flow {
            (total downTo 0).forEach {
                emit(it)
                delay(interval)
            }
        }.onEach {
            if (it == total) {
                onStart?.invoke()
            }
            onTick?.invoke(it)
            if (it == 0L) {
                onCompletion?.invoke()
            }
        }
            .launchIn(scope)
    }
    // endregion

    private fun deleteFileIfNeeded(errorCode: Int) {
        // Only error code 91 leads to deletion; any other code is just logged.
        if (errorCode != 91) {
            SDKLog.e(TAG, "deleteFileIfNeed errorCode = $errorCode")
            return
        }
        if (playInfo.playUrl.isEmpty()) {
            SDKLog.e(TAG, "deleteFileIfNeed mPlayingPath isEmpty")
            return
        }
        // Deletes the file at playUrl if it exists; the result is only logged.
        val file = QFile(playInfo.playUrl)
        val exists = file.exists()
        SDKLog.i(TAG, "deleteFileIfNeed exists = $exists, mPlayInfo = $playInfo")
        if (exists) {
            val result = file.delete()
            SDKLog.i(TAG, "deleteFileIfNeed result = $result")
        }
    }

    private companion object {
        private const val TAG = "MusicTherapyRegularPlayer"
        /**
         * Names the single thread behind scope's dispatcher.
         */
        private fun newPlayerThread(r: Runnable): Thread = Thread(r, "music-therapy-regular-player")
    }
}
