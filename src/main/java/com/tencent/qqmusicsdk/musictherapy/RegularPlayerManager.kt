/*
 * Runs one file-backed MusicTherapyRegularPlayer at a time and turns its callbacks into integer
 * states that are fanned out to the main music player, the main process and an optional listener.
 * Each state change goes through handlePlayStateChanged, which may pause the main player and
 * starts or stops a polling timer. That timer runs on a private single-thread dispatcher and
 * reports position and duration every 500 ms. A counter stamps each player, so callbacks from a
 * replaced player are dropped.
 */
package com.tencent.qqmusicsdk.musictherapy

import android.os.Bundle
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.IMainProcessInterface
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object RegularPlayerManager : CoroutineScope {

    /**
     * The getter builds a new SupervisorJob on each read, but scope reads it once in init, so all
     * timer coroutines share that one job and the handler.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    private var timerJob: Job? = null
    private var player: MusicTherapyRegularPlayer? = null
    private const val TAG = "RegularPlayerManager"
    private var stateListener: PlayStateChangedListener? = null
    private val scope: CoroutineScope
    /**
     * Increases on each play; the current value is the id of the live player and is also used by
     * releasePlayer and the error log.
     */
    private val playerIdCounter = AtomicInteger(0)

    private val exceptionHandler = CoroutineExceptionHandler { _: CoroutineContext, throwable: Throwable ->
        SDKLog.error(TAG, "progressExceptionHandler failed playerId = " + playerIdCounter.get(), throwable)
    }

    /**
     * Last reported state; releasePlayer reads it to avoid emitting 8 twice.
     */
    @Volatile
    private var lastState = 0

    init {
        // One thread with an unbounded queue keeps timer work in order; with core timeout allowed,
        // the thread ends after 30 seconds idle and is rebuilt on demand.
        val newSingleThreadExecutor = ThreadPoolExecutor(
            1, 1, 30, TimeUnit.SECONDS,
            LinkedBlockingQueue()
        ) { runnable: Runnable ->
            SDKLog.info(RegularPlayerManager.TAG, "create new thread");
            Thread(runnable, "regular-player")
        }
        newSingleThreadExecutor.allowCoreThreadTimeOut(true)
        scope = this + newSingleThreadExecutor.asCoroutineDispatcher()
    }

    /**
     * When the new state counts as playing, the main music player is paused only if it is playing
     * too, and progress polling starts; any other state stops polling. Errors are logged, not
     * thrown, so the state still reaches the main process and listener.
     */
    private fun pauseMusicPlayerIfNeed(state: Int) {
        try {
            if (PlayStateHelper.isPlayingForUI(state)) {
                if (PlayStateHelper.isPlayingForUI()) {
                    val ret = PlayListManager.getInstance(QQPlayerServiceNew.getContext()).pause(true)
                    SDKLog.info(TAG, "pauseMusicPlayerIfNeed state = $state, ret = $ret")
                }
                //播放中 开始查询边界
                RegularPlayerManager.startTimer()
            } else {
                RegularPlayerManager.stopTimer()
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/musictherapy/RegularPlayerManager",
                "pauseMusicPlayerIfNeed")
            SDKLog.error(TAG, "pauseMusicPlayerIfNeed error", e)
        }
    }

    /**
     * Order is fixed: record the state, adjust the main player and timer, tell the main process,
     * then the listener.
     */
    private fun handlePlayStateChanged(playerId: Int, state: Int, code: Int) {
        SDKLog.info(TAG, "playStateChanged playerID = " + playerId + " lastState = " + lastState +
                " new State = " + state + " code = " + code)
        lastState = state

        //需要时暂停音乐播放
        pauseMusicPlayerIfNeed(state)

        val mainProcessInterface: IMainProcessInterface? = QQPlayerServiceNew.getMainProcessInterface()
        if (mainProcessInterface != null) {
            mainProcessInterface.setPlayMode(state)
        }
        stateListener?.onPlayStateChanged(state)
    }

    private fun releasePlayer() {
        SDKLog.info(TAG, "releasePlayer enter")
        player?.stop()
        player = null
        // Gives callers a final state 8 on release unless 8 was already the last one reported.
        if (lastState != 8) {
            handlePlayStateChanged(playerIdCounter.get(), 8, 0)
        }
    }

    /**
     * Also pushes progress to the main process on each call. With no player both values are 0, so
     * it returns false.
     */
    private fun hasRemainingPlayback(): Boolean {
        val currentPosition: Long = getCurrentPosition()
        val duration: Int = getDuration()
        QQPlayerServiceNew.getMainProcessInterface()?.notifyPlayStateChanged(currentPosition.toInt(), duration)
        if (currentPosition < duration) {
            return true
        }

        return false
    }

    private fun startTimer() {
        // Only one polling job at a time. It is cleared only by stopTimer, so after the loop ends
        // on its own, a new loop starts only once stopTimer has run.
        if (timerJob == null) {
            timerJob = scope.launch {
                while (hasRemainingPlayback()) {
                    delay(500)
                }
            }
        }
    }

    private fun stopTimer() {
        timerJob?.run {
            // Sends one last progress update before cancelling.
            hasRemainingPlayback()
            cancel()
            timerJob = null
        }
    }

    fun getCurrentPosition(): Long {
        return player?.getCurrentPosition() ?: 0
    }

    fun getDuration(): Int {
        // The return inside run exits getDuration with 0 when there is no player.
        return player?.getDuration() ?: run {
            SDKLog.error(TAG, "getDuration error duration is zero")
            return 0
        }
    }

    fun getStateListener(): PlayStateChangedListener? {
        return stateListener
    }

    fun pause(from: Int = 1) {
        SDKLog.info(TAG, "pause from = $from")
        player?.let {
            // Source 3 also drops the media button listener before pausing.
            if (from == 3) {
                it.unregisterMediaButtonListener()
            }
            it.pause()
        }
    }

    fun play(path: String) {
        player?.stop()
        player = null
        // Example: the first play gets id 1 and the next gets id 2, so a late onStopped(1) from
        // the old player fails the id checks below and is ignored.
        val newPlayerId: Int = playerIdCounter.incrementAndGet()
        player = MusicTherapyRegularPlayer(newPlayerId,
            arrayListOf(RegularPlayInfo(path, 0.0, 0.0)), ArrayList(), FloatArray(0), 0, true).also {
                it.setListener(object : MusicTherapyRegularPlayerListener {
                    override fun onProgressChanged(playerId: Int, errorCode: Int) {
                        SDKLog.info(TAG, "onError playerId = $playerId, errorCode = $errorCode")
                        if (playerId == newPlayerId) {
                            handlePlayStateChanged(playerId, 9, errorCode)
                        }
                    }

                    override fun onExtraEvent(playerId: Int, param: Bundle) {
                        SDKLog.info(TAG, "onConfigChange ignore")
                    }

                    override fun onStarted(playerId: Int) {
                        if (playerId == newPlayerId) {
                            handlePlayStateChanged(playerId, 2, 0)
                        }
                    }

                    override fun onPaused(playerId: Int) {
                        if (playerId == newPlayerId) {
                            handlePlayStateChanged(playerId, 4, 0)
                        }
                    }

                    override fun onResumed(playerId: Int) {
                        if (playerId == newPlayerId) {
                            handlePlayStateChanged(playerId, 8, 0)
                        }
                    }

                    override fun onStopped(playerId: Int) {
                        if (playerId == newPlayerId) {
                            handlePlayStateChanged(playerId, 5, 0)
                        }
                    }

                    override fun onCompleted(playerId: Int) {
                        if (playerId == newPlayerId) {
                            handlePlayStateChanged(playerId, 7, 0)
                        }
                    }
                })
            }
        player?.play()
    }

    fun resume() {
        SDKLog.info(TAG, "resume enter")
        player?.resume()
    }

    fun seekTo(position: Int): Int {
        val duration = getDuration()
        // Clamps the target. With duration 10000, position 12000 gives 9500. With duration 300,
        // position 400 gives -200, which becomes 0. A negative position gives 0.
        val seekPos = if (position >= 0) {
            (if (position > duration) duration - 500 else position).takeIf { it >= 0 } ?: 0
        } else 0
        SDKLog.info(TAG, "seek position = $position, seekPos = $seekPos, duration = $duration")
        // Returns the position actually used, or -1 when there is no player.
        return if (player != null) {
            player?.seek(seekPos)
            seekPos
        } else {
            SDKLog.info(TAG, "seek error because mMusicTherapyRegularPlayer is null")
            -1
        }
    }

    fun setStateListener(listener: PlayStateChangedListener?) {
        stateListener = listener
    }

    fun stop() {
        SDKLog.info(TAG, "stop enter")
        releasePlayer()
    }
}
