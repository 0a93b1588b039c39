/*
 * Fans playback events out to registered PlayEventListener objects on one background thread. Every
 * public method, registration and removal included, only queues a coroutine through launchNotify
 * onto the single-thread "player-event" dispatcher held by scope, so all work runs one block at a
 * time in call order. The listener list is shared state, and only those queued blocks change it.
 * Each notify method logs its event and then calls the matching method on every registered
 * listener, catching each listener's failure so the rest still run.
 */
package com.tencent.qqmusicsdk.player.playlist

import android.os.Bundle
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.PlayEventListener
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.sdklog.SDKLogEx
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Acts as its own CoroutineScope so that scope below can be built by adding a dispatcher to this
 * object's context.
 */
object PlayEventListenerBridge : CoroutineScope {

    private const val TAG = "PlayEventListenerBridge"

    /**
     * The copy-on-write list lets forEach walk a snapshot, so a listener that adds or removes
     * during a callback does not disturb the loop in progress. Such a change is queued anyway and
     * lands after the current event has reached every listener.
     */
    private val playEventListeners = CopyOnWriteArrayList<PlayEventListener>()

    /**
     * The getter builds a fresh SupervisorJob on every read. scope reads it once during
     * initialization, so all launched coroutines share that one job. Being a supervisor, it is not
     * cancelled when one coroutine fails, and later events still run.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * Gets any exception thrown outside the per-listener try blocks of a launched block and only
     * logs it. The block is not retried.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        SDKLog.error(TAG, "launch play event failed", exception)
    }

    // Events are delivered in order on a single dedicated thread.
    private val scope: CoroutineScope = run {
        // With one thread, coroutines run strictly one after another in launch order, and
        // listeners never receive two events at the same time.
        val executors = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "player-event")
        }
        // Keeps the job and handler read from coroutineContext and adds the single-thread
        // dispatcher.
        this + executors.asCoroutineDispatcher()
    }

    /**
     * Returns at once, and the block runs later on the player-event thread. No caller here uses
     * the returned Job.
     */
    private fun launchNotify(block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(block = block)

    /**
     * Registration is queued like an event. A listener added before a notify call is therefore in
     * the list by the time that notify runs.
     */
    fun addPlayEventListener(playEventListener: PlayEventListener) {
        launchNotify {
            // The check and the add run on the same single thread, so two queued adds of an equal
            // listener cannot both pass. The second is only logged.
            if (playEventListeners.contains(playEventListener)) {
                SDKLogEx.instance.fine(TAG, "addPlayEventListener contain playEventListener = $playEventListener")
            } else {
                SDKLogEx.instance.fine(TAG, "addPlayEventListener playEventListener = $playEventListener")
                playEventListeners.add(playEventListener)
            }
        }
    }

    /**
     * Also queued, so any event launched before this call still reaches the listener.
     */
    fun removePlayEventListener(playEventListener: PlayEventListener) {
        launchNotify {
            // remove returns false when the listener was never registered or was already removed.
            // The outcome is only logged.
            val result = playEventListeners.remove(playEventListener)
            SDKLogEx.instance.error(TAG, "removePlayEventListener result = $result, playEventListener = $playEventListener")
        }
    }

    /**
     * Here ex is a String, unlike the Int ex of notifyEvent and notifyPlayError. It is passed
     * through unchanged.
     */
    fun notifyBackEvent(what: Int, subWhat: Int, ex: String) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyBackEvent what = $what, subWhat = $subWhat, ex = $ex")
            // With no listeners registered, the block does nothing beyond the log line above.
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyBackEvent(what, subWhat, ex)
                } catch (e: Throwable) {
                    // Catching Throwable per listener keeps one failing listener from skipping the
                    // others in this event. The failure goes to MethodCallLogger, and its message
                    // is logged with the listener.
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyBackEvent\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyBackEvent listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * Takes no data, so each queued call delivers one bare callback to every listener.
     */
    fun notifyBufferCompleted() {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyBufferCompleted")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyBufferCompleted()
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyBufferCompleted\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyBufferCompleted listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * Same path as notifyPlayError, with Int values, but it calls the listener's notifyEvent.
     */
    fun notifyEvent(what: Int, subWhat: Int, ex: Int) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyEvent what = $what, subWhat = $subWhat, ex = $ex")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyEvent(what, subWhat, ex)
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyEvent\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyEvent listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * Like every notify method, this only queues the event. A notifyPlayStart called after it is
     * delivered after it.
     */
    fun notifyPlayEnd() {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyPlayEnd")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyPlayEnd()
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyPlayEnd\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyPlayEnd listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * what, subWhat and ex reach each listener unchanged, in the same order.
     */
    fun notifyPlayError(what: Int, subWhat: Int, ex: Int) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyPlayError what = $what, subWhat = $subWhat, ex = $ex")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyPlayError(what, subWhat, ex)
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyPlayError\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyPlayError listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * playMode is forwarded unchanged. Mapping it to a mode happens in the listeners.
     */
    fun notifyPlayModeChanged(playMode: Int) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyPlayModeChanged playMode = $playMode")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyPlayModeChanged(playMode)
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyPlayModeChanged\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyPlayModeChanged listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * songInfomation is only written to the log, and a null prints as null. Listeners are called
     * with no argument.
     */
    fun notifyPlaySongChanged(songInfomation: SongInfomation?) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyPlaySongChanged $songInfomation")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyPlaySongChanged()
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyPlaySongChanged\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyPlaySongChanged listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * The same Bundle instance is captured and handed to listeners later on the event thread.
     * Changes a caller makes to it after this call can show up in what listeners see.
     */
    fun notifyPlaySoundEffectChange(result: Pair<Boolean, String>, param: Bundle) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyPlaySoundEffectChange result = $result, param = $param")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyPlaySoundEffectChange(result, param)
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyPlaySoundEffectChange\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyPlaySoundEffectChange listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    fun notifyPlayStart() {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyPlayStart")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyPlayStart()
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyPlayStart\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyPlayStart listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * Only the new list size is logged, and it prints null when playListInfo or its playList is
     * null. Listeners are called with no argument.
     */
    fun notifyPlaylistChanged(playListInfo: PlayListInfo?) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyPlaylistChanged new playList size = ${playListInfo?.playList?.size}")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyPlaylistChanged()
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyPlaylistChanged\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyPlaylistChanged listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * Forwards to the listener's notifyPlaySeekComplete. The method name differs, but the position
     * is passed unchanged.
     */
    fun notifySeekComplete(seekPosition: Int) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifySeekComplete seekPosition = $seekPosition")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyPlaySeekComplete(seekPosition)
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifySeekComplete\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifySeekComplete listener = $listener, error e = ${e.message}")
                }
            }
        }
    }

    /**
     * Forwards to the listener's notifyStateChanged, so every listener sees the states in the same
     * order as these calls.
     */
    fun notifyStateChange(state: Int) {
        launchNotify {
            SDKLogEx.instance.error(TAG, "notifyStateChange state = $state")
            playEventListeners.forEach { listener ->
                try {
                    listener.notifyStateChanged(state)
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e,
                        "com/tencent/qqmusicsdk/player/playlist/PlayEventListenerBridge\$notifyStateChange\$1",
                        "invokeSuspend")
                    SDKLogEx.instance.info(TAG, "notifyStateChange listener = $listener, error e = ${e.message}")
                }
            }
        }
    }
}
