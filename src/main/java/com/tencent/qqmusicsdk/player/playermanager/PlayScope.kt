/*
 * Runs player control work (starting playback, the inner play step, delayed seeks and other
 * delayed runnables) as coroutines on one dedicated thread named player-control-thread. Each kind
 * of work keeps a handle to its latest Job, so a new request cancels the one before it, and
 * cancelAll stops these three handles together. A shared exception handler logs failures, and the
 * supervisor job stops one failed launch from cancelling its siblings.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.annotation.SuppressLint
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.sdklog.SDKLogEx
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object PlayScope : CoroutineScope {

    private const val TAG = "PlayScope"

    /**
     * Receives uncaught throwables from coroutines launched through scope and only logs them.
     */
    @SuppressLint("StaticFieldLeak")
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        SDKLog.error(TAG, "launchPlay failed", throwable)
    }

    private val service = Executors.newSingleThreadExecutor {
        Thread(it, "player-control-thread")
    }
    private val dispatcher = service.asCoroutineDispatcher()

    // All player control work runs on a single dedicated thread
    private val scope = this + dispatcher
    /**
     * Holds the job from the latest playLogic call; each new call cancels it before replacing it.
     */
    private var playJob: Job? = null
    private var playLogicJob: Job? = null
    private var seekJob: Job? = null

    fun cancelAll() {
        playJob?.cancel()
        playLogicJob?.cancel()
        seekJob?.cancel()
    }

    /**
     * Cancels the job this runnable last started and stores the new one in it, so repeated calls
     * with the same runnable leave only the latest delay pending; cancelAll does not reach these
     * jobs.
     */
    fun launchDelayed(runnable: JobRunnable, delayTime: Long) {
        runnable.cancelJob()
        runnable.job = scope.launch {
            delay(delayTime)
            runnable.run()
        }
    }

    fun launchPlay(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch(block = block)
    }

    /**
     * Each call cancels the pending seek first, so a burst of calls with delayTime 300 runs only
     * the last seek, 300 ms after that call.
     */
    fun launchSeek(seekRunnable: AudioPlayerManager.SeekRunnable, delayTime: Long) {
        seekJob?.cancel()
        seekJob = scope.launch {
            delay(delayTime)
            seekRunnable.run()
        }
    }

    /**
     * Cancels both the outer and the inner play jobs before launching, so a new play request also
     * aborts a step started by playLogicImpl; a nonzero error code from the manager is logged and
     * reported.
     */
    fun playLogic(songInfo: SongInfomation?, useUrlPlayer: Boolean) {
        playLogicJob?.cancel()
        playJob?.cancel()
        playJob = launchPlay {
            val audioPlayerManager =
                PlayListManager.getInstance(QQPlayerServiceNew.getContext()).audioPlayerManager
            val playErr = audioPlayerManager.playLogic(songInfo, useUrlPlayer)
            if (playErr != 0) {
                SDKLogEx.instance.info(TAG, "playLogic playErr = $playErr")
                audioPlayerManager.notifyPlayError(2, 4, playErr)
            }
        }
    }

    /**
     * Unlike playLogic, this cancels only the previous playLogicJob and leaves playJob running.
     */
    fun playLogicImpl(songInfo: SongInfomation?, useUrlPlayer: Boolean) {
        playLogicJob?.cancel()
        playLogicJob = launchPlay {
            val audioPlayerManager =
                PlayListManager.getInstance(QQPlayerServiceNew.getContext()).audioPlayerManager
            val playErr = audioPlayerManager.playLogicImpl(songInfo, useUrlPlayer)
            if (playErr != 0) {
                SDKLogEx.instance.info(TAG, "playLogicImpl playErr = $playErr")
                audioPlayerManager.notifyPlayError(2, 4, playErr)
            }
        }
    }

    /**
     * Read when scope is built at object init, so every launch through scope shares that one
     * SupervisorJob and exceptionHandler.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * Stores its last launched job so that launchDelayed can cancel an earlier pending run before
     * scheduling another.
     */
    abstract class JobRunnable : Runnable {
        var job: Job? = null
        fun cancelJob() {
            job?.cancel()
        }
    }

}
