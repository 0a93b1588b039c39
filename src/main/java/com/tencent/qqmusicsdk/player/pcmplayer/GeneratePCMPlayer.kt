/*
 * Plays PCM audio pulled from a replaceable IPCMGenerator through a PCMPlayer, doing the work on a
 * dedicated audio-priority HandlerThread. The public request methods only post messages, and
 * handleMessage runs the matching internal step. As a result, player, generator, timing and volume
 * fields are changed on that one thread. Setting a generator builds or reuses the player and its
 * sample buffer. Play starts a self-reposting read-then-write loop that tracks elapsed time,
 * applies an optional end fade and stops at the play duration; pause, audio-focus loss or media
 * buttons break or restart that loop. Release tears everything down, quits the thread and signals
 * callers blocked in releaseAndWait or fadeOutRelease.
 */
package com.tencent.qqmusicsdk.player.pcmplayer

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.Process
import androidx.annotation.RequiresApi
import com.alibaba.wow.advice.proxy.manager.WakelockProxy
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalMediaButtonMessageInterceptor
import com.tencent.qqmusicsdk.player.listener.MediaButtonMessageManager
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs

class GeneratePCMPlayer(val playId: Int, private val context: Context) : Handler.Callback,
    IQQMusicInternalAudioFocusInterceptor, IQQMusicInternalMediaButtonMessageInterceptor {

    companion object {
        private const val TAG = "GeneratePCMPlayer"

        const val NO_FLAGS = 0

        /**
         * Message codes run from 0 to 9 in declaration order. handleMessage dispatches on them,
         * and msg.obj carries the argument: a generator, Long, String or Int.
         */
        private const val MSG_SET_PCM_GENERATOR = 0

        private const val MSG_SET_PLAY_DURATION = MSG_SET_PCM_GENERATOR + 1

        private const val MSG_UPDATE_GENERATOR_CONFIG = MSG_SET_PLAY_DURATION + 1

        private const val MSG_PLAY = MSG_UPDATE_GENERATOR_CONFIG + 1

        private const val MSG_PAUSE = MSG_PLAY + 1

        private const val MSG_DO_SOME_WORK = MSG_PAUSE + 1

        private const val MSG_RELEASE = MSG_DO_SOME_WORK + 1

        private const val MSG_SET_FADE_OUT_TIME = MSG_RELEASE + 1

        private const val MSG_FADE_OUT_RELEASE = MSG_SET_FADE_OUT_TIME + 1

        private const val MSG_CHECK_FADE_OUT_RELEASE = MSG_FADE_OUT_RELEASE + 1
    }

    /**
     * Guards `released` and lets releaseInternal wake a thread blocked in releaseAndWait or
     * fadeOutRelease.
     */
    private val lock = ReentrantLock()

    private val condition = lock.newCondition()

    private var pcmPlayer: PCMPlayer? = null

    private var pcmGenerator: IPCMGenerator? = null

    private var released = false

    private var playDuration: Long = 0

    //用于播放结尾淡出，默认 0 不淡出
    private var fadeOutDuration: Long = 0

    /**
     * Length in array elements of the active buffer, taken from the player's buffer size; it is
     * also the request length for each generator read.
     */
    private var frameSize: Int = 0

    /**
     * Only the buffer matching the player's encoding is allocated; the other two stay null.
     */
    private var byteBuffer: ByteArray? = null

    private var floatBuffer: FloatArray? = null

    private var shortBuffer: ShortArray? = null

    /**
     * Started here, before `looper` below reads it, because HandlerThread.getLooper blocks until
     * the thread has prepared its looper.
     */
    private val playbackThread: HandlerThread =
        HandlerThread("GeneratePCMPPlayer:Playback", Process.THREAD_PRIORITY_AUDIO).apply { start() }

    //已播放时间(ms)
    private var playTime: Long = 0

    private var listener: GeneratePCMPlayerListener? = null

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Wall-clock start of a fade-out release. It is nonzero only while one is running, which also
     * stops checkFadeOut from overriding the volume.
     */
    private var fadeOutStartTime = 0L

    private var fadeOutReleaseDuration = 0L

    /**
     * Last volume sent to the player. Changes smaller than 0.05 from it are skipped, so volume is
     * not set on every tick.
     */
    private var currentVolume = 1.0f

    private val looper: Looper = playbackThread.looper

    private val handler: Handler = Handler(looper, this)

    /**
     * The playTime value at the moment the current play duration was set; elapsed time is measured
     * from here.
     */
    private var startPlayTime = 0L

    init {
        initWakeLock()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setPCMGeneratorInternal(pcmGenerator: IPCMGenerator) {
        SDKLog.info(
            TAG,
            "setPCMGeneratorInternal pcmGenerator = $pcmGenerator"
        )
        // The old generator is released before the new one is initialised, even when the existing
        // player is kept.
        this.pcmGenerator?.release()
        this.pcmGenerator = null

        pcmGenerator.init()
        val newSampleRate = pcmGenerator.getSampleRate()
        val newChannelCount = pcmGenerator.getChannelCount()
        val newEncodingFormat = pcmGenerator.getEncodingFormat()

        // Same rate, channels and encoding: the current player and buffers are kept and only the
        // generator is swapped. onPrepared is not sent on this path.
        pcmPlayer?.let {
            if (it.getSampleRate() == newSampleRate && it.getChannelCount() == newChannelCount && it.getEncoding() == newEncodingFormat) {
                this.pcmGenerator = pcmGenerator
                return
            }
        }

        //release old player
        pcmPlayer?.release()
        pcmPlayer = null
        //release old buffer
        byteBuffer = null
        floatBuffer = null
        shortBuffer = null

        val newPcmPlayer = PCMPlayer(newSampleRate, newChannelCount, newEncodingFormat)
        //player init failed
        if (!newPcmPlayer.isInitialized()) {
            SDKLog.info(
                TAG,
                "setPCMGeneratorInternal player init failed"
            )
            //release PCMGenerator
            pcmGenerator.release()
            listener?.onError(this, 2)
            return
        }
        SDKLog.info(
            TAG,
            "setPCMGeneratorInternal newSampleRate = $newSampleRate newChannelCount = $newChannelCount newEncodingFormat = $newEncodingFormat"
        )
        //new player init success
        frameSize = newPcmPlayer.getBufferSize()
        // Picks the array type that the generator fills and the player writes, matching
        // doSomeWork's branches; any encoding other than 16-bit or float uses bytes.
        when (newPcmPlayer.getEncoding()) {
            AudioFormat.ENCODING_PCM_16BIT -> shortBuffer = ShortArray(frameSize)
            AudioFormat.ENCODING_PCM_FLOAT -> floatBuffer = FloatArray(frameSize)
            else -> byteBuffer = ByteArray(frameSize)
        }

        this.pcmPlayer = newPcmPlayer
        this.pcmGenerator = pcmGenerator
        listener?.onPrepared(this)
    }

    private fun setPlayDurationInternal(playDuration: Long) {
        SDKLog.info(
            TAG,
            "setPlayDurationInternal playDuration = $playDuration"
        )
        this.playDuration = playDuration
        // Resets the baseline so the duration counts from now. For example, with playTime 30000
        // and a duration of 10000, playback completes once playTime passes 40000.
        startPlayTime = playTime
        listener?.onInfoChanged(this, Bundle().apply {
            putLong("KEY_PLAY_DURATION", this@GeneratePCMPlayer.playDuration)
        })
    }

    private fun startFadeOutReleaseInternal(fadeOutTime: Long) {
        SDKLog.info(
            TAG,
            "startFadeOutReleaseInternal fadeOutTime = $fadeOutTime"
        )
        // Nothing is playing to fade, or there is no fade time: release at once and clear the fade
        // state.
        if (pcmPlayer?.isPlaying() != true || fadeOutTime <= 0L) {
            fadeOutReleaseDuration = 0L
            fadeOutStartTime = 0L
            releaseInternal()
            return
        }
        fadeOutReleaseDuration = fadeOutTime
        fadeOutStartTime = System.currentTimeMillis()
        // This clears every queued message; the MSG_DO_SOME_WORK loop is re-posted if it was
        // running, so audio keeps being written alongside the fade check until release.
        val writing = handler.hasMessages(MSG_DO_SOME_WORK)
        handler.removeCallbacksAndMessages(null)
        if (writing) handler.sendEmptyMessage(MSG_DO_SOME_WORK)
        handler.sendEmptyMessage(MSG_CHECK_FADE_OUT_RELEASE)
    }

    private fun updateGeneratorConfigInternal(config: String) {
        SDKLog.info(
            TAG,
            "updateGeneratorConfigInternal config = $config mPCMGenerator = $pcmGenerator"
        )
        if (pcmGenerator?.updateConfig(config) == true) {
            listener?.onInfoChanged(this, Bundle().apply {
                putString("KEY_GENERATOR_CONFIG ", config)
            })
        }
    }

    private fun releaseAudioFocus() {
        AudioFocusListener.getInstance(context).removeInternalAudioFocusInterceptor(this)
        AudioFocusListener.getInstance(context).abandonAudioFocus(context)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun checkFadeOutRelease() {
        // No fade-out release is in progress, so release immediately.
        if (fadeOutStartTime <= 0L || fadeOutReleaseDuration <= 0L) {
            releaseInternal()
            return
        }
        val hasFadeOutTime = System.currentTimeMillis() - fadeOutStartTime
        SDKLog.debug(
            TAG,
            "checkFadeOutRelease hasFadeOutTime = $hasFadeOutTime mFadeOutReleaseStartTimeStamp = $fadeOutStartTime mFadeOutReleaseFadeOutTime = $fadeOutReleaseDuration"
        )
        if (hasFadeOutTime >= fadeOutReleaseDuration) {
            releaseInternal()
        } else {
            if (hasFadeOutTime > 0) {
                // Linear ramp from 1 to 0: with a 500 ms fade, 200 ms in gives (500-200)/500 =
                // 0.6.
                val curVolume = 1f * (fadeOutReleaseDuration - hasFadeOutTime) / fadeOutReleaseDuration
                if (abs(currentVolume - curVolume) > 0.05)
                {
                    SDKLog.info(
                        TAG,
                        "checkFadeOut fade out release curVolume = $curVolume"
                    )
                    pcmPlayer?.setVolume(curVolume)
                    currentVolume = curVolume
                }
            }
            // Polls every 50 ms until the elapsed time reaches the fade length.
            handler.sendEmptyMessageDelayed(MSG_CHECK_FADE_OUT_RELEASE, 50)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun checkFadeOut() {
        // Runs only when both a play duration and an end fade-out are set, and not during a
        // fade-out release.
        if (playDuration > 0 && fadeOutDuration > 0 && fadeOutStartTime <= 0L) {
            // Remaining play time divided by fade length. With duration 10000 and fade 2000,
            // elapsed 9000 gives 1000/2000 = 0.5; elapsed 5000 gives 2.5, which is clamped to 1.
            val curVolume =
                (playDuration - (playTime - startPlayTime)) * 1.0f / fadeOutDuration
            val coerceVolume = curVolume.coerceAtMost(1f).coerceAtLeast(0f)
            if (abs(currentVolume - coerceVolume) > 0.05)
            {
                SDKLog.info(
                    TAG,
                    "checkFadeOut fade out release curVolume = $coerceVolume"
                )
                pcmPlayer?.setVolume(coerceVolume)
                currentVolume = coerceVolume
            }
        }
    }

    private fun checkPlayTimeLimit(): Boolean {
        val sampleRate = pcmPlayer?.getSampleRate()?.toLong() ?: 0L
        if (sampleRate > 0) {
            // Position comes from frames handed to the player, not wall time: 441000 frames at
            // 44100 Hz is 10000 ms.
            val playTime = pcmPlayer?.getFramesWritten()?.times(1000)?.div(sampleRate) ?: 0L
            // A jump of more than 30 s between calls is only logged; the new value is still taken.
            if (abs(playTime - this.playTime) > 30000) {
                SDKLog.info(
                    TAG,
                    "checkPlayTime mPlayTime = ${this.playTime} playTime = $playTime"
                )
            }
            this.playTime = playTime
        }
        // Strictly greater: completion fires on the first write after elapsed time exceeds the
        // duration, and returning false ends the loop.
        if (playDuration > 0 && this.playTime - startPlayTime > playDuration) {
            listener?.onCompleted(this)
            return false
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun doSomeWork() {
        var readSize = 0
        // Stays -1 when no player takes the write, which reports as error 4 if data was read; a
        // missing buffer sets it to 0 and leaves readSize at 0.
        var writeSize = -1
        if (pcmPlayer?.getEncoding() == AudioFormat.ENCODING_PCM_FLOAT) {
            val buffer = floatBuffer ?: run {
                writeSize = 0
                null
            }
            if(buffer != null){
                readSize = pcmGenerator?.readFloats(buffer, 0, frameSize) ?: 0
                writeSize = pcmPlayer?.writeFloats(buffer, 0, readSize) ?: writeSize
            }

        } else if (pcmPlayer?.getEncoding() == AudioFormat.ENCODING_PCM_16BIT) {
            val buffer = shortBuffer ?: run {
                writeSize = 0
                null
            }
            if(buffer != null){
                readSize = pcmGenerator?.readShorts(buffer, 0, frameSize) ?: 0
                writeSize = pcmPlayer?.writeShorts(buffer, 0, readSize) ?: writeSize
            }
        } else {
            val buffer = byteBuffer ?: run {
                writeSize = 0
                null
            }
            if(buffer != null) {
                readSize = pcmGenerator?.readBytes(buffer, 0, frameSize) ?: 0
                writeSize = pcmPlayer?.writeBytes(buffer, 0, readSize) ?: writeSize
            }
        }


        // A non-positive read, including end of data, ends the loop with error 3, and a negative
        // write ends it with error 4. Neither case re-posts work.
        if (readSize <= 0) {
            listener?.onError(this, 3)
            SDKLog.info(
                TAG,
                "doSomeWork readSize < 0, readSize = $readSize"
            )
        } else if (writeSize < 0) {
            listener?.onError(this, 4)
            SDKLog.info(
                TAG,
                "doSomeWork writeSize < 0, writeSize = $writeSize"
            )
        } else if (checkPlayTimeLimit()) {
            checkFadeOut()
            // Re-posting itself keeps the generator-to-player loop running; pause and release
            // break it by removing this message.
            handler.sendEmptyMessage(MSG_DO_SOME_WORK)
        } else {
            // Drops any duplicate work message still queued so the loop really ends.
            handler.removeMessages(MSG_DO_SOME_WORK)
        }
    }

    private fun initWakeLock() {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        if (powerManager != null) {
            wakeLock =
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, context.packageName + ":GeneratePCMPlayer")
        }
    }

    private fun pauseInternal(@GeneratePCMPlayerFromInfo from: Int) {
        // Pause gives up focus and the wake lock but keeps the media-button interceptor
        // registered, so a play/pause button can resume playback.
        if (pcmPlayer?.isPlaying() == true) {
            SDKLog.info(
                TAG,
                "pauseInternal isPlaying true, from = $from"
            )
            pcmPlayer?.pause()
            listener?.onPaused(this)
            handler.removeMessages(MSG_DO_SOME_WORK)
            releaseAudioFocus()
            releaseWakeLock()
        } else {
            SDKLog.info(
                TAG,
                "pauseInternal isPlaying true, from = $from"
            )
        }
    }

    private fun playInternal() {
        // Focus is requested before the state check, so it is requested even when playback will
        // not start. Playback resumes only with an existing, non-playing player and granted focus.
        var requestAudioFocusRet = requestAudioFocus()
        if (pcmPlayer?.isPlaying() == false && requestAudioFocusRet) {
            SDKLog.info(
                TAG,
                "playInternal isPlaying true"
            )
            pcmPlayer?.resume()
            listener?.onStarted(this)
            // Starts the doSomeWork loop.
            handler.obtainMessage(MSG_DO_SOME_WORK).sendToTarget()
            acquireWakeLock()
            registerInterceptors()
        } else {
            SDKLog.info(
                TAG,
                "playInternal isPlaying false requestAudioFocusRet = $requestAudioFocusRet"
            )
        }
    }

    private fun registerInterceptors() {
        //给mediaButtonMessageManager注册拦截器
        MediaButtonMessageManager.addInterceptor(this)
        //注册音频焦点变化监听
        AudioFocusListener.getInstance(context).register()
    }

    private fun releaseInternal() {
        SDKLog.info(
            TAG,
            "releaseInternal mReleased = $released"
        )
        // Drops queued work first so that no write touches the player after it is released.
        handler.removeCallbacksAndMessages(null)
        pcmPlayer?.release()
        pcmPlayer = null
        releaseAudioFocus()
        unregisterInterceptors()
        releaseWakeLock()
        pcmGenerator?.release()
        pcmGenerator = null
        listener?.onReleased(this)
        // Quitting the thread makes the instance single-use: later posted messages are not
        // handled, and the release waits see the thread as no longer alive.
        playbackThread.quit()
        try {
            // Set and signalled under the lock so that a waiter in releaseAndWait or
            // fadeOutRelease wakes with released true.
            lock.lock()
            released = true
            condition.signal()
        } finally {
            lock.unlock()
        }
    }

    private fun requestAudioFocus(): Boolean {
        AudioFocusListener.getInstance(context).addInternalAudioFocusInterceptor(this)
        return AudioFocusListener.getInstance(context).requestFocusWithState()
    }

    private fun setFadeOutTimeInternal(fadeOutTime: Long) {
        SDKLog.info(
            TAG,
            "setFadeOutTimeInternal fadeOutTime = $fadeOutTime"
        )
        this.fadeOutDuration = fadeOutTime
    }

    override fun onFocusChange(focusChange: Int): Boolean {
        SDKLog.info(
            TAG,
            "onFocusChange focusChange = $focusChange"
        )
        // Every kind of focus loss, including the duckable one, posts a pause; the callback always
        // reports the change as handled.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            requestPause(GeneratePCMPlayerFromInfo.FROM_AUDIO_FOCUS_LOSS)
        }
        return true
    }

    override fun interceptMediaButtonMessage(msg: Message): Boolean {
        SDKLog.info(
            TAG,
            "intercept mediaButton message = $msg"
        )

        // The method returns true for every message, so other media-button messages are consumed
        // too.
        when (msg.what) {
            //按键消息 6、5 切换播放与暂停
            6, 5 -> if (pcmPlayer?.isPlaying() == true) {
                requestPause(GeneratePCMPlayerFromInfo.FROM_CONTROL)
            } else {
                requestPlay()
            }
        }

        return true
    }

    /**
     * Skipped when the lock is already held; a 10000 ms timeout is passed. A SecurityException is
     * logged and playback continues without the lock.
     */
    fun acquireWakeLock() {
        if (wakeLock != null && !wakeLock!!.isHeld) {
            try {
                WakelockProxy.acquire(wakeLock!!, 10000L)
                SDKLog.info(
                    TAG,
                    "acquireWakeLock"
                )
            } catch (e: SecurityException) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusicsdk/player/pcmplayer/GeneratePCMPlayer",
                    "acquireWakeLock"
                )
                SDKLog.error(
                    TAG,
                    "acquireWakeLock failed, e = $e"
                )
            }
        }
    }

    fun setPlayDuration(playDuration: Long){
        handler.obtainMessage(MSG_SET_PLAY_DURATION,playDuration).sendToTarget()
    }

    fun setListener(listener: GeneratePCMPlayerListener?){
        this.listener = listener
    }

    fun unregisterInterceptors(){
        MediaButtonMessageManager.removeInterceptor(this)
        AudioFocusListener.getInstance(context).unregisterMediaListener()
    }

    fun updateGeneratorConfig(config: String)
    {
        handler.obtainMessage(MSG_UPDATE_GENERATOR_CONFIG,config).sendToTarget()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun handleMessage(msg: Message): Boolean {
        try {
            when (msg.what) {
                MSG_SET_PCM_GENERATOR -> {
                    setPCMGeneratorInternal(msg.obj as IPCMGenerator)
                }
                MSG_SET_PLAY_DURATION -> {
                    setPlayDurationInternal(msg.obj as Long)
                }
                MSG_UPDATE_GENERATOR_CONFIG -> updateGeneratorConfigInternal(msg.obj as String)
                MSG_PLAY -> {
                    playInternal()
                }
                MSG_PAUSE -> {
                    pauseInternal(msg.obj as Int)
                }
                MSG_DO_SOME_WORK -> {
                    doSomeWork()
                }
                MSG_FADE_OUT_RELEASE -> {
                    startFadeOutReleaseInternal(msg.obj as Long)
                }
                MSG_CHECK_FADE_OUT_RELEASE -> {
                    checkFadeOutRelease()
                }
                MSG_RELEASE -> {
                    releaseInternal()
                }
                MSG_SET_FADE_OUT_TIME -> setFadeOutTimeInternal(msg.obj as Long)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/pcmplayer/GeneratePCMPlayer",
                "handleMessage"
            )
            SDKLog.info(
                TAG,
                "handleMessage msg.what = ${msg.what} e = $e"
            )
            listener?.onError(this, 1)
        }
        return true
    }

    /**
     * Blocks the caller for up to fadeOutTime + 500 ms (1000 ms for the default) and returns
     * whether release finished. Called on the playback thread, it just waits out the timeout,
     * because the fade message cannot run meanwhile.
     */
    fun fadeOutRelease(fadeOutTime: Long = 500): Boolean {
        // Synchronized with releaseAndWait so that only one caller waits at a time.
        synchronized(this@GeneratePCMPlayer) {
            SDKLog.info(
                TAG,
                "fadeOutRelease enter, fadeOutTime = $fadeOutTime"
            )
            if (released || !playbackThread.isAlive) {
                SDKLog.info(
                    TAG,
                    "fadeOutRelease already released"
                )
                return true
            } else {
                handler.obtainMessage(MSG_FADE_OUT_RELEASE, fadeOutTime).sendToTarget()
                try {
                    lock.lock()
                    condition.await(fadeOutTime + 500, TimeUnit.MILLISECONDS)
                } finally {
                    lock.unlock()
                }
                SDKLog.info(
                    TAG,
                    "fadeOutRelease exit"
                )
                // Read after the wait, so a release that completed before the wait began still
                // returns true, though only after the timeout.
                return released
            }
        }
    }

    fun getPlayDuration(): Long = playDuration

    /**
     * Measured since the last setPlayDuration, not since the first play.
     */
    fun getElapsedPlayTime(): Long = playTime - startPlayTime


    fun requestPause(@GeneratePCMPlayerFromInfo from: Int) {
        handler.obtainMessage(MSG_PAUSE, from).sendToTarget()
    }

    fun requestPlay() {
        handler.sendEmptyMessage(MSG_PLAY)
    }

    /**
     * Same waiting scheme as fadeOutRelease, but with no fade and a fixed 1000 ms limit.
     */
    fun releaseAndWait(): Boolean {
        synchronized(this@GeneratePCMPlayer) {
            SDKLog.info(
                TAG,
                "release enter"
            )
            if (released || !playbackThread.isAlive) {
                SDKLog.info(
                    TAG,
                    "release already released"
                )
                return true
            } else {
                handler.sendEmptyMessage(MSG_RELEASE)
                try {
                    lock.lock()
                    condition.await(1000, TimeUnit.MILLISECONDS)
                } finally {
                    lock.unlock()
                }
                SDKLog.info(
                    TAG,
                    "release exit"
                )
                return released
            }
        }
    }

    fun releaseWakeLock() {
        // Releases only a held lock; any exception is logged rather than thrown, so pause and
        // release carry on.
        if (wakeLock != null && wakeLock!!.isHeld) {
            try {
                WakelockProxy.release(wakeLock!!)
                SDKLog.info(
                    TAG,
                    "releaseWakeLock"
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusicsdk/player/pcmplayer/GeneratePCMPlayer",
                    "releaseWakeLock"
                )
                SDKLog.error(
                    TAG,
                    "releaseWakeLock failed, e = $e"
                )
            }
        }
    }

    fun setFadeOutTime(fadeOutTime: Long){
        handler.obtainMessage(MSG_SET_FADE_OUT_TIME,fadeOutTime).sendToTarget()
    }

    /**
     * Must come before requestPlay, because playback starts only once this has built a player.
     */
    fun setPcmGenerator(pcmGenerator: IPCMGenerator){
        handler.obtainMessage(MSG_SET_PCM_GENERATOR,pcmGenerator).sendToTarget()
    }
}
