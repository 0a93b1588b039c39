/*
 * Runs one music-therapy session at a time. A session uses either a generated-PCM player fed by
 * MusicTherapyPCMGenerator or a MusicTherapyRegularPlayer built from song and white-noise lists.
 * The public calls (start, startRegular, pause, resume, updateParameters, stop and the listener
 * calls) only queue a block on one shared scope, so all session fields change in the order the
 * calls were submitted. Each new session takes a fresh id from playerIdCounter. Player callbacks
 * go through playStateChanged and playParamChanged, which drop events from ids that are no longer
 * current, then update playState and notify the registered listeners.
 */
package com.tencent.qqmusicsdk.musictherapy

import android.annotation.SuppressLint
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.pcmplayer.GeneratePCMPlayer
import com.tencent.qqmusicsdk.player.pcmplayer.GeneratePCMPlayerListener
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

object MusicTherapyManager : CoroutineScope {
    interface MusicTherapyStateListener {
        fun onPlayStateChanged(playerId: Int, state: Int, code: Int)
        fun onPlayParamChanged(playerId: Int, param: Bundle)
    }

    /**
     * Bundle keys read by start, startRegular and updateParameters; callers must use these exact
     * strings when building the parameter Bundle.
     */
    const val PLAY_STATE_KEY = "KEY_PLAY_STATE"
    const val SONG_LIST_KEY = "KEY_SONG_LIST"
    const val WHITE_NOISE_LIST_KEY = "KEY_WHITE_NOISE_LIST"
    const val REGULAR_VOLUME_LIST_KEY = "KEY_REGULAR_VOLUME_LIST"
    const val REGULAR_VOLUME_INDEX_KEY = "KEY_REGULAR_VOLUME_INDEX"
    const val REGULAR_VOLUME_PERCENT_KEY = "KEY_REGULAR_VOLUME_PERCENT"

    const val PLAYER_ID_KEY = "MUSIC_THERAPY_PLAYER_ID"
    const val PLAY_STATE_ACTION = "MUSIC_THERAPY_PLAY_STATE"
    const val PLAY_CODE_ACTION = "MUSIC_THERAPY_PLAY_CODE"

    const val PLAY_ID_KEY = "KEY_PLAY_ID"
    const val PLAY_REAL_KEY = "KEY_PLAY_REAL"
    const val PLAY_FROM_KEY = "KEY_PLAY_FROM"

    /**
     * Read by start; a missing key falls back to PLAY_MODE_LOOP, which is also the value
     * releasePlayer restores.
     */
    const val PLAY_MODE_KEY = "KEY_PLAY_MODE"
    const val PLAY_MODE_NORMAL = 0
    const val PLAY_MODE_SINGLE = 1
    const val PLAY_MODE_LOOP = 2

    const val MUSIC_THERAPY_PARAM_KEY = "KEY_MUSIC_THERAPY_PARAM"
    const val PLAY_SCENE_KEY = "KEY_PLAY_SCENE"
    const val PLAY_DURATION_KEY = "KEY_PLAY_DURATION"
    const val PLAY_DAY_TIME_KEY = "KEY_PLAY_DAY_TIME"
    const val GENERATOR_CONFIG_KEY = "KEY_GENERATOR_CONFIG "
    const val PLAY_TIME_KEY = "KEY_PLAY_TIME"
    const val IN_MUSIC_THERAPY_MODE_KEY = "KEY_IS_IN_MUSIC_THERAPY_MODE"


    private const val TAG = "MusicTherapyManager"
    private const val FROM_DEFAULT = 1
    private const val PAUSE_FROM_REGULAR = 3
    /**
     * Set only inside queued blocks; start and startRegular clear it before releasing the old
     * instance so the old player's callbacks no longer match it.
     */
    @SuppressLint("StaticFieldLeak")
    private var pcmPlayer: GeneratePCMPlayer? = null
    private var pcmGenerator: MusicTherapyPCMGenerator? = null

    private var regularPlayer: MusicTherapyRegularPlayer? = null
    private var playFrom = ""
    private var playMode = PLAY_MODE_LOOP
    private var playScene = 0
    private var playDuration = 0L
    /**
     * Becomes true only when start sees PLAY_REAL_KEY set, and goes back to false only in
     * releasePlayer; a start without that flag leaves the current value as it was.
     */
    private var musicTherapyMode = AtomicBoolean(false)

    @Volatile
    private var playState = 0

    /**
     * Holds the id of the newest session; start and startRegular increment it before building a
     * player, so any event carrying an older id fails the equality check in playStateChanged and
     * playParamChanged.
     */
    private val playerIdCounter = AtomicInteger(0)
    /**
     * Copy-on-write, so forEach in the notify methods iterates a snapshot even if destroy clears
     * the list from another thread during delivery.
     */
    private val stateListeners = CopyOnWriteArrayList<MusicTherapyStateListener>()

    /**
     * Internal codes passed to listeners and compared by isPaused and isPlaying.
     */
    private const val STATE_DEFAULT = 1
    private const val STATE_STARTED = 2
    private const val STATE_PLAYING = 4
    private const val STATE_PAUSED = 5
    private const val STATE_RESUMED = 6
    private const val STATE_COMPLETED = 7
    private const val STATE_ERROR = 9

    /**
     * Logs any exception thrown by a queued block so it does not crash the process.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        SDKLog.error(TAG, "launchPlay failed", throwable)
    }

    // All work runs one after another on a single dedicated thread
    private val scope = this + Executors.newSingleThreadExecutor {
        // The executor's only thread carries this name, which helps pick out manager work in
        // thread dumps and logs.
        Thread(it, "music-therapy-manager")
    }.asCoroutineDispatcher()

    /**
     * The SupervisorJob is read once, when scope is built, so a block that throws does not cancel
     * the scope or the blocks queued after it.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + exceptionHandler

    /**
     * A member beats the kotlinx launch extension, so every launch { } in this object goes through
     * scope and its single-thread dispatcher.
     */
    private fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return scope.launch { block() }
    }

    /**
     * The read and the write together are not atomic, but both callers, start and releasePlayer,
     * run on the manager thread; a call with the current value does nothing and logs nothing.
     */
    private fun setMusicTherapyMode(isTrial: Boolean) {
        if (musicTherapyMode.get() != isTrial) {
            SDKLog.info(TAG, "musicTherapyModeChanged musicTherapyMode = $isTrial")
            musicTherapyMode.set(isTrial)
        }
    }

    /**
     * With from equal to PAUSE_FROM_REGULAR (3), the media-button listener and the PCM
     * interceptors are removed before pausing. Any other value, such as the default 1, only
     * pauses, and that value is passed on to requestPause.
     */
    fun pause(from: Int = FROM_DEFAULT) {
        launch {
            SDKLog.info(TAG, "pause from = $from")
            if (from == PAUSE_FROM_REGULAR) {
                regularPlayer?.unregisterMediaButtonListener()
                pcmPlayer?.unregisterInterceptors()
            }
            regularPlayer?.pause()
            pcmPlayer?.requestPause(from)
        }
    }

    /**
     * Pauses the main playlist only when PlayStateHelper reports both the incoming therapy state
     * and the main player as playing. Any exception is logged and swallowed so that listener
     * delivery in playStateChanged is never interrupted.
     */
    private fun pauseMusicPlayerIfNeed(state: Int) {
        try {
            if (PlayStateHelper.isPlayingForUI(state) && PlayStateHelper.isPlayingForUI()) {
                val ret = PlayListManager.getInstance(QQPlayerServiceNew.getContext()).pause(true)
                SDKLog.info(TAG, "pauseMusicPlayerIfNeed state = $state, ret = $ret")
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/musictherapy/MusicTherapyManager",
                "pauseMusicPlayerIfNeed"
            )
            SDKLog.error(TAG, "pauseMusicPlayerIfNeed error", e)
        }
    }

    /**
     * Queued rather than run at once, so a callback fired during start or startRegular is
     * delivered only after that block finishes. Example: with the counter at 3, an event from
     * player 2 is logged and dropped.
     */
    private fun playParamChanged(playerId: Int, param: Bundle) {
        launch {
            val curPlayerId = playerIdCounter.get()
            if (playerId != curPlayerId) {
                SDKLog.error(TAG, "playParamChanged error playId not equal playerID = $playerId, curPlayId = $curPlayerId")
                return@launch
            }
            SDKLog.info(TAG, "playParamChanged playerID = $playerId, param = $param, mStateListeners.size = ${stateListeners.size}")
            stateListeners.forEach { it.onPlayParamChanged(playerId, param) }
        }
    }

    /**
     * Stores the new state before notifying, so a listener that calls queryPlayState sees the
     * value it was just given; the main-player pause check runs after every listener has returned.
     */
    private fun playStateChanged(playerId: Int, state: Int, code: Int) {
        launch {
            val curPlayerId = playerIdCounter.get()
            if (playerId != curPlayerId) {
                SDKLog.error(TAG, "playStateChanged error playId not equal playerID = $playerId, curPlayId = $curPlayerId")
                return@launch
            }
            SDKLog.info(TAG, "playStateChanged playerID = $playerId lastState = $playState new State = $state code = $code")
            playState = state
            stateListeners.forEach { it.onPlayStateChanged(playerId, playState, code) }
            pauseMusicPlayerIfNeed(state)
        }
    }


    /**
     * Called from the manager thread via stop. It resets the mode, play mode and duration, fades
     * out the PCM player and stops the regular player, then clears both references.
     */
    private fun releasePlayer() {
        SDKLog.info(TAG, "releasePlayer enter")
        setMusicTherapyMode(false)
        playMode = PLAY_MODE_LOOP
        playDuration = 0L
        // Taken before the reference is cleared; it falls back to 0 when no PCM player exists, and
        // the stop event passes the filter in playStateChanged only if this id still equals the
        // counter.
        val lastPlayId = pcmPlayer?.playId ?: 0
        pcmPlayer?.fadeOutRelease()
        pcmPlayer = null
        pcmGenerator = null
        regularPlayer?.stop()
        regularPlayer = null
        // 8 is the stopped state
        if (playState != 8) {
            playStateChanged(lastPlayId, 8, 0)
        }
    }

    fun queryPlayMode() = playMode

    fun queryPlayScene() = playScene

    fun queryPlayState() = playState

    fun queryPlayDuration() = playDuration

    fun queryPlayFrom() = playFrom

    /**
     * Prefers the regular player's total play time, then the PCM player's elapsed time, and
     * returns 0 when neither exists.
     */
    fun queryPlayPosition(): Long {
        return regularPlayer?.totalPlayTime ?: pcmPlayer?.getElapsedPlayTime() ?: 0L
    }

    fun isMusicTherapyMode() = musicTherapyMode.get()

    fun isPaused() = playState == STATE_PAUSED

    fun isPlaying() = playState == STATE_PLAYING

    /**
     * stop only queues the release, while clear runs at once on the caller's thread, so the clear
     * can happen before the queued release notifies anyone.
     */
    fun destroy() {
        stop()
        stateListeners.clear()
    }

    fun removeStateListener(stateListener: MusicTherapyStateListener) {
        launch {
            stateListeners.remove(stateListener)
        }
    }

    fun resume() {
        launch {
            SDKLog.info(TAG, "resume enter")
            pcmPlayer?.requestPlay()
            regularPlayer?.resume()
        }
    }

    /**
     * Only the regular player supports per-track volume; with no regular player the call is just
     * logged.
     */
    fun setVolume(index: Int, volume: Float) {
        launch {
            regularPlayer?.setVolume(index, volume) ?: SDKLog.info(TAG, "setVolume error")
        }
    }

    /**
     * Builds a PCM session. Any existing player of either kind is torn down first; releaseAndWait
     * blocks the manager thread until the old PCM player is released, so the new one never
     * overlaps it.
     */
    fun start(params: Bundle) {
        launch {
            val playId = playerIdCounter.incrementAndGet()
            val lastPlayer = pcmPlayer
            pcmPlayer = null
            lastPlayer?.releaseAndWait()
            regularPlayer?.apply {
                stop()
                regularPlayer = null
            }
            val isMusicTherapyMode = params.getBoolean(PLAY_REAL_KEY, false)
            if (isMusicTherapyMode) {
                setMusicTherapyMode(true)
            }
            // Missing keys fall back to an empty source, loop mode, scene 0 and duration 0.
            playFrom = params.getString(PLAY_FROM_KEY, "")
            playMode = params.getInt(PLAY_MODE_KEY, PLAY_MODE_LOOP)
            playScene = params.getInt(PLAY_SCENE_KEY, 0)
            playDuration = params.getLong(PLAY_DURATION_KEY, 0)

            val startConfig = params.getString(GENERATOR_CONFIG_KEY, "")
            val playDayTime = params.getFloat(PLAY_DAY_TIME_KEY, 0f)
            SDKLog.info(TAG, "start playId = $playId mPlayMode = $playMode, mPlayScene = $playScene, mPlayDuration = $playDuration, startConfig = $startConfig")
            val context = UtilContext.getApp()
            val player = GeneratePCMPlayer(playId, context)
            pcmPlayer = player
            // Every callback checks identity against pcmPlayer, so events from a player that start
            // has already replaced are ignored even before the id check.
            player.setListener(object : GeneratePCMPlayerListener {
                override fun onStarted(p: GeneratePCMPlayer) {
                    if (p == pcmPlayer) {
                        playStateChanged(p.playId, STATE_STARTED, 0)
                    }
                }

                override fun onPaused(p: GeneratePCMPlayer) {
                    if (p == pcmPlayer) {
                        playStateChanged(p.playId, STATE_PLAYING, 0)
                    }
                }

                override fun onResumed(p: GeneratePCMPlayer) {
                    if (p == pcmPlayer) {
                        playStateChanged(p.playId, 8, 0)
                    }
                }

                override fun onStopped(p: GeneratePCMPlayer) {
                    if (p == pcmPlayer) {
                        playStateChanged(p.playId, STATE_PAUSED, 0)
                    }
                }

                override fun onCompleted(p: GeneratePCMPlayer) {
                    if (p == pcmPlayer) {
                        playStateChanged(p.playId, STATE_COMPLETED, 0)
                    }
                }

                override fun onProgressChanged(p: GeneratePCMPlayer, millisOffset: Int) {
                    if (p == pcmPlayer) {
                        playStateChanged(p.playId, STATE_ERROR, millisOffset)
                    }
                }

                override fun onExtraEvent(p: GeneratePCMPlayer, param: Bundle) {
                    if (p == pcmPlayer) {
                        playParamChanged(p.playId, param)
                    }
                }
            })
            // Queued behind this block, so listeners receive state 0 for the new id only after
            // requestPlay below has been issued.
            playStateChanged(player.playId, 0, 0)
            player.setPlayDuration(playDuration)
            // 10L * 100 passes 1000 to the player's fade-out setting.
            player.setFadeOutTime(10L * 100)
            val resDirPath = MusicTherapyResManager.getResDirPath()
            val generator = MusicTherapyPCMGenerator(resDirPath, playMode, playScene, playDayTime, startConfig)
            pcmGenerator = generator
            player.setPcmGenerator(generator)
            player.requestPlay()
        }
    }

    /**
     * Builds a regular session after tearing down any existing player the same way start does.
     */
    fun startRegular(bundle: Bundle) {
        launch {
            val playId = playerIdCounter.incrementAndGet()
            SDKLog.info(TAG, "startRegular playerId = $playId")
            val lastPlayer = pcmPlayer
            pcmPlayer = null
            lastPlayer?.releaseAndWait()
            regularPlayer?.apply {
                stop()
                regularPlayer = null
            }
            // This local shadows the field, so queryPlayDuration keeps its previous value for a
            // regular session until updateParameters changes it.
            val playDuration = bundle.getLong(PLAY_DURATION_KEY)
            // Each entry is parsed as JSON into RegularPlayInfo; entries that parse to null are
            // skipped, and a missing list becomes an empty one.
            val songInfoList = bundle.getStringArrayList(SONG_LIST_KEY)?.let {
                val list = mutableListOf<RegularPlayInfo>()
                for (songInfo in it) {
                    val item = GsonHelper.fromJson(songInfo, RegularPlayInfo::class.java)
                    if (item != null) {
                        list.add(item)
                    }
                }
                list
            } ?: ArrayList()
            val whiteNoiseList = bundle.getStringArrayList(WHITE_NOISE_LIST_KEY) ?: ArrayList()
            val regularPlayVolumes = bundle.getFloatArray(REGULAR_VOLUME_LIST_KEY) ?: FloatArray(0)
            // An empty song or white-noise list reports STATE_ERROR for this id; the block then
            // goes on to build and start the player.
            if (songInfoList.isEmpty() || whiteNoiseList.isEmpty()) {
                SDKLog.info(TAG, "startRegular empty")
                playStateChanged(playId, STATE_ERROR, 0)
            }
            val p = MusicTherapyRegularPlayer(
                playId,
                songInfoList,
                whiteNoiseList,
                regularPlayVolumes,
                playDuration
            )
            regularPlayer = p
            // Unlike the PCM listener there is no identity check here; stale events are filtered
            // only by the player id in playStateChanged.
            p.setListener(object : MusicTherapyRegularPlayerListener {
                override fun onStarted(playerId: Int) {
                    playStateChanged(playerId, STATE_STARTED, 0)
                }

                override fun onPaused(playerId: Int) {
                    playStateChanged(playerId, STATE_PLAYING, 0)
                }

                override fun onResumed(playerId: Int) {
                    playStateChanged(playerId, 8, 0)
                }

                override fun onStopped(playerId: Int) {
                    playStateChanged(playerId, STATE_PAUSED, 0)
                }

                override fun onCompleted(playerId: Int) {
                    playStateChanged(playerId, STATE_COMPLETED, 0)
                }

                override fun onProgressChanged(playerId: Int, millisOffset: Int) {
                    playStateChanged(playerId, STATE_ERROR, millisOffset)
                }

                override fun onExtraEvent(playerId: Int, param: Bundle) {
                    playParamChanged(playerId, param)
                }
            })
            SDKLog.info(TAG, "startRegular play")
            p.play()
        }
    }

    fun stop() {
        launch {
            SDKLog.info(TAG, "stop enter")
            releasePlayer()
        }
    }

    /**
     * Updates the live session without restarting it; each part applies only when its key is
     * present.
     */
    fun updateParameters(params: Bundle) {
        launch {
            if (params.containsKey(PLAY_DURATION_KEY)) {
                val duration = params.getLong(PLAY_DURATION_KEY, 0)
                // Reads the duration from the regular player first, then the PCM player, else 0.
                // Example: current 300000 and requested 600000 differ, so the field and the active
                // player are both updated; equal values change nothing.
                val curDuration =
                    regularPlayer?.playDuration ?: pcmPlayer?.getPlayDuration() ?: 0L
                if (curDuration != duration) {
                    playDuration = duration
                    // The PCM player is updated only when regularPlayer is null.
                    regularPlayer?.updatePlayDuration(duration)
                        ?: pcmPlayer?.setPlayDuration(duration)
                }
            }
            // Volume lists apply only to a regular session; generator config applies only when
            // there is no regular session and a PCM player exists.
            val generator = regularPlayer
            if (generator != null) {
                if (params.containsKey(REGULAR_VOLUME_LIST_KEY)) {
                    val volumes = params.getFloatArray(REGULAR_VOLUME_LIST_KEY)
                    volumes?.let { generator.setVolumes(it) }
                }
            } else {
                val player = pcmPlayer
                if (player != null && params.containsKey(GENERATOR_CONFIG_KEY)) {
                    val startConfig = params.getString(GENERATOR_CONFIG_KEY, "")
                    player.updateGeneratorConfig(startConfig)
                }
            }
        }

    }

    /**
     * Duplicates are skipped. Because the contains-then-add runs on the manager thread, two
     * concurrent adds of the same listener cannot both get through.
     */
    fun addStateListener(stateListener: MusicTherapyStateListener) {
        launch {
            if (!stateListeners.contains(stateListener)) {
                stateListeners.add(stateListener)
            }
        }
    }
}
