/*
 * Singleton that drives one shared Android MediaPlayer for plugin audio commands and answers each
 * command through a OneServiceCallback with a map that starts from a "success" flag and is
 * extended by chained helpers. play() resets the player and prepares it asynchronously, and
 * PrepareListener then marks it prepared, records the path, seeks and starts; until that happens
 * the queries return zero or false. Listeners registered per file path receive progress,
 * play-state and completion events, with progress pushed by a coroutine that polls every 500 ms
 * while playing. The player, path, prepared flag, speed and tracking job are changed under one
 * lock, and replaceSource prepares a second player and swaps it in while keeping position, playing
 * state and listeners. A device callback registered at init pauses playback when the built-in
 * speaker is left as the only output.
 */
package com.alibaba.wow.oneservice.core.plugins.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.oneservice.core.OneServiceCore
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.oneservice.core.thread.OneServiceThreadManager
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 播放器管理器
 */
object AudioPlayerManager {
    private const val TAG = "AudioPlayerManager"

    /**
     * Appears inside listener ids, for example "listener_id#Audio1".
     */
    const val TYPE_AUDIO = "Audio"

    /**
     * Guards player calls and state changes; synchronized is reentrant, so nested paths such as
     * onPrepared into seekToPosition into startPlayback can take it again.
     */
    private val lock: Any = Any()

    /**
     * 获取当前播放进度，毫秒 ms
     */
    @JvmStatic
    fun getCurrentPositionMs(): Int {
        // A player that is not prepared has no valid position, so zero is returned instead of
        // querying it.
        if (!prepared) return 0
        return mediaPlayer.currentPosition
    }

    /**
     * 获取当前播放进度，秒 s
     */
    @JvmStatic
    fun getCurrentPositionSec(): Int = getCurrentPositionMs().floorDiv(1000)

    /**
     * 获取音频总时长，毫秒 ms
     */
    @JvmStatic
    fun getDurationMs(): Int {
        if (!prepared) return 0
        return mediaPlayer.duration
    }

    /**
     * 获取音频总时长，秒 s
     */
    @JvmStatic
    fun getDurationSec(): Int = getDurationMs().floorDiv(1000)

    /**
     * 获取播放速度
     */
    @JvmStatic
    fun getPlaybackSpeed(): Float = playbackSpeed

    /**
     * 判断是否正在播放
     */
    @JvmStatic
    fun isPlaying(): Boolean = prepared && mediaPlayer.isPlaying


    /**
     * 回复音频时长
     */
    @JvmStatic
    fun reportDuration(call: OneServiceCallback?) {
        try {
            // Success only reflects whether a source is prepared; the duration is 0 when it is
            // not.
            val result = createResultMap(prepared)
                .addDuration()

            OneServiceLogUtils.logDebug(TAG, "getDuration: $result")
            call?.success(result)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "getDuration error: $e")
        }
    }

    /**
     * 回复音频实时进度
     */
    @JvmStatic
    fun reportProgress(call: OneServiceCallback?) {
        try {
            val result = createResultMap(prepared)
                .addProgress()

            OneServiceLogUtils.logDebug(TAG, "getProgress: $result")
            call?.success(result)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "getProgress error: $e")
        }
    }

    /**
     * 回复音频播放状态
     */
    @JvmStatic
    fun reportIsPlaying(call: OneServiceCallback?) {
        try {
            val result = createResultMap(prepared)
                .addIsPlaying()
                .addProgress()
                .addFilePath(currentPath)
                .addSpeed()

            OneServiceLogUtils.logDebug(TAG, "isPlaying: $result")
            call?.success(result)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "isPlaying error: $e")
        }
    }

    /**
     * 暂停当前播放
     */
    @JvmStatic
    fun pause(call: OneServiceCallback?) {
        try {
            // pauseInternal returns false when nothing is playing, so pausing an already paused
            // player replies success false.
            val result = createResultMap(pauseInternal())
            // addProgress and addSpeed mutate and return the same map, so this log call also adds
            // progress and speed to the reply sent below.
            OneServiceLogUtils.logDebug(TAG, "pause: ${result.addProgress().addSpeed()}")
            call?.success(result)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "pause error: $e")
        }
    }

    /**
     * 播放音频
     */
    @JvmStatic
    fun play(filePath: String?, progress: Int, call: OneServiceCallback?) {
        try {
            if (filePath.isNullOrEmpty()) {
                OneServiceCore.failBadParams(call, "path is null or empty")
                return
            }

            synchronized(lock) {
                OneServiceLogUtils.logDebug(TAG, "[${Thread.currentThread().name}] play >> path: $filePath, progress: $progress")
                // Same prepared path: no re-prepare, only a seek and a start on the existing
                // player.
                if (filePath == currentPath && prepared) {
                    // 同一音频，定位后继续播放
                    val isSeekSuccess = seekToPosition(progress * 1000)
                    val isPlaySuccess = startPlayback()
                    // startPlayback returns false when already playing, so replaying a playing
                    // track still reports success through the seek.
                    val result = buildStatusMap(isSeekSuccess || isPlaySuccess)
                    OneServiceLogUtils.logDebug(TAG, "重播当前音频 >> $filePath, result = $result")
                    call?.success(result)
                } else {
                    // 切换音频
                    resetState()
                    // The reply for this call comes later from onPrepared, with this call's path,
                    // progress and callback, not from this method.
                    mediaPlayer.setOnPreparedListener(PrepareListener(filePath, progress, call))
                    // Errors before preparation fail this call; once prepared they are only logged
                    // through errorListener, which marks them handled.
                    mediaPlayer.setOnErrorListener { mp, what, extra ->
                        if (!prepared) {
                            OneServiceCore.failPluginError(call, "play error: $what, extra: $extra , path: $filePath")
                        }
                        errorListener.onError(mp, what, extra)
                    }
                    mediaPlayer.setDataSource(filePath)
                    // Returns at once; exceptions from setDataSource or an illegal state land in
                    // the catch below.
                    mediaPlayer.prepareAsync()
                }
            }
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "play error: $e , path: $filePath")
        }
    }

    /**
     * 注册播放器状态监听
     */
    @JvmStatic
    fun registerPlayerStatus(filePath: String?, call: OneServiceCallback?) {
        try {
            if (filePath.isNullOrEmpty()) {
                OneServiceCore.failBadParams(call, "path is null or empty")
                return
            }

            val listenerId = generateListenerId()
            // Several registrations on one path are allowed, each with its own id; events go only
            // to lists keyed by the current path.
            val listeners = audioListenerMap.computeIfAbsent(filePath) { ArrayList() }
            listeners.add(AudioListener(listenerId, call))

            // Reply shape is {"onAdd": {"listenerId": id}}; later events reuse the same callback
            // through AudioListener.sendEvent.
            val resultMap: Map<String, Any> = mapOf("onAdd" to
                    mapOf("listenerId" to listenerId)
            )
            call?.success(resultMap)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "MediaPlayer registerPlayerStatus error: $e")
        }
    }

    /**
     * 反注册播放器状态监听
     */
    @JvmStatic
    fun unregisterPlayerStatus(id: String?, call: OneServiceCallback?) {
        try {
            if (id.isNullOrEmpty()) {
                OneServiceCore.failBadParams(call, "listenerId is null or empty")
                return
            }

            // Ids are not keyed by path, so every path's list is scanned and lists left empty are
            // dropped; ConcurrentHashMap iteration tolerates the removal.
            val iterator = audioListenerMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val path = entry.key
                val listeners = entry.value

                listeners.removeIf { it.getListenerId() == id }
                if (listeners.isEmpty()) {
                    audioListenerMap.remove(path)
                }
            }

            // Replies success even when no listener had that id.
            call?.success()
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "MediaPlayer unregisterPlayerStatus error: $e")
        }
    }

    /**
     * 释放播放器
     */
    @JvmStatic
    fun release() {
        OneServiceLogUtils.logDebug(TAG, "release >> $currentPath")
        // Nulling audioManager makes checkSpeakerSwitch return early afterwards.
        audioManager?.unregisterAudioDeviceCallback(deviceCallback)
        audioManager = null
        resetState()
        synchronized(lock) {
            mediaPlayer.release()
        }
    }

    /**
     * 在无缝的情况下，替换播放源
     */
    @JvmStatic
    fun replaceSource(filePath: String?, call: OneServiceCallback?) {
        if (filePath.isNullOrEmpty()) {
            OneServiceCore.failBadParams(call, "replaceSource path is null or empty")
            return
        }
        // With no prepared source and no path there is nothing to replace, so this becomes a
        // normal play from 0.
        if (!prepared && (currentPath.isNullOrEmpty())) {
            OneServiceLogUtils.logWarn(TAG, "当前暂无旧音频，replaceSource() >> play()")
            play(filePath, 0, call)
            return
        }
        try {
            OneServiceLogUtils.logDebug(TAG, "[${Thread.currentThread().name}] replaceSource >> path: $filePath")
            // The new player gets the shared completion and error listeners; prepare() blocks the
            // calling thread and runs outside the lock, so current playback continues meanwhile.
            val newMediaPlayer = createMediaPlayer()
            newMediaPlayer.setDataSource(filePath)
            newMediaPlayer.prepare()

            synchronized(lock) {
                // Playing state and position are read from the old player under the lock, before
                // the swap.
                val isPlaying = isPlaying()
                val lastPosition = getCurrentPositionMs()

                // 替换新的播放器，并恢复状态
                val oldMediaPlayer = mediaPlayer
                // prepared stays true, so the seek and start below act on the new player.
                mediaPlayer = newMediaPlayer
                // Listeners move to the new path and merge with any already there, e.g. those on
                // "a.mp3" now receive events while "b.mp3" plays.
                audioListenerMap.remove(currentPath)?.let {
                    audioListenerMap.computeIfAbsent(filePath) { ArrayList() }.addAll(it)
                }
                currentPath = filePath
                seekToPosition(lastPosition)
                // The new player is not started yet, so startPlayback starts it, applies the
                // speed, restarts tracking and notifies listeners with playing true.
                if (isPlaying) {
                    startPlayback()
                }

                // Released only after the new player has taken over the field.
                oldMediaPlayer.release()
            }

            // Success is true whenever no exception was thrown.
            val result = buildStatusMap(true)
            OneServiceLogUtils.logDebug(TAG, "replaceSource >> $filePath, result = $result")
            call?.success(result)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "replaceSource error: $e , path: $filePath")
        }
    }

    /**
     * 恢复播放
     */
    @JvmStatic
    fun resume(call: OneServiceCallback?) {
        try {
            // When not prepared, startPlayback is never called; when already playing, it returns
            // false.
            val result = createResultMap(
                prepared && startPlayback()
            )
            OneServiceLogUtils.logDebug(TAG, "resume: ${result.addProgress().addSpeed()}")
            call?.success(result)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "resume error: $e")
        }
    }

    /**
     * 指定播放进度
     */
    @JvmStatic
    fun seekTo(ms: Int, call: OneServiceCallback?) {
        try {
            // Unlike play, the argument here is already in milliseconds.
            val isSuccess = seekToPosition(ms)
            val result = createResultMap(isSuccess).addProgress()
            OneServiceLogUtils.logDebug(TAG, "seekTo: ${result.addIsPlaying().addSpeed()}")
            call?.success(result)

            if (isSuccess) {
                // Listeners get the new second at once instead of waiting for the tracker;
                // lastReportedSec is not updated here.
                getAudioListenersForCurrentPath()?.forEach { it.notifyProgress(getCurrentPositionSec()) }
            }
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "seekTo error: $e")
        }
    }

    /**
     * 设置播放速度
     */
    @JvmStatic
    fun setAudioSpeed(speed: Double, call: OneServiceCallback?) {
        try {
            val result = createResultMap(
                setPlaybackSpeed(speed.toFloat())
            ).addSpeed()

            OneServiceLogUtils.logDebug(TAG, "setAudioSpeed: ${result.addIsPlaying()}")
            call?.success(result)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "MediaPlayer setAudioSpeed error: $e")
        }
    }

    /**
     * 停止播放
     */
    @JvmStatic
    fun stop(call: OneServiceCallback?) {
        try {
            // Captured first because stopPlayer resets currentPath to null.
            val curPath = currentPath
            val result = createResultMap(stopPlayer()).addFilePath(curPath)
            OneServiceLogUtils.logDebug(TAG, "stop: $result")
            call?.success(result)
        } catch (e: Exception) {
            OneServiceCore.failPluginError(call, "stop error: $e")
        }
    }

    /**
     * 快退一定毫秒数
     */
    @JvmStatic
    fun rewind(ms: Int = 15000, call: OneServiceCallback?) {
        val position: Int = getCurrentPositionMs()
        // E.g. at 10000 ms with the default 15000 this is -5000, which seekToPosition clamps to 0.
        val newPosition: Int = position - ms
        seekTo(newPosition, call)
    }

    /**
     * 快进一定毫秒数
     */
    @JvmStatic
    fun fastForward(ms: Int = 15000, call: OneServiceCallback?) {
        val position: Int = getCurrentPositionMs()
        // Past the end, seekToPosition clamps the target to the duration.
        val newPosition: Int = position + ms
        seekTo(newPosition, call)
    }


    /**
     * 当前播放音频文件路径
     */
    @Volatile
    private var currentPath: String? = null

    /**
     * 播放速度，默认播放速度为1.0f
     */
    private var playbackSpeed = 1.0f

    /**
     * 是否准备好
     */
    @Volatile
    private var prepared = false

    /**
     * 播放进度追踪协程
     */
    @Volatile
    private var progressJob: Job? = null

    /**
     * 播放进度追踪间隔
     */
    private const val PROGRESS_INTERVAL_MS = 500L

    /**
     * 上次回复的进度
     */
    @Volatile
    private var lastReportedSec = 0

    /**
     * 监听id自增器
     */
    private val listenerIdCounter = AtomicInteger(0)

    /**
     * 音频播放器状态监听
     */
    private val audioListenerMap: ConcurrentHashMap<String, ArrayList<AudioListener>> by lazy {
        // Keyed by file path; only the list for currentPath receives events.
        ConcurrentHashMap()
    }

    /**
     * 音频播放完成监听
     */
    private val completionListener: MediaPlayer.OnCompletionListener by lazy {
        MediaPlayer.OnCompletionListener {
            // E.g. duration 125 s with 124 last reported sends progress 125 before onCompleted;
            // the tracker loop ends by itself once isPlaying is false.
            val durationSec = getDurationSec()
            if (lastReportedSec != durationSec) {
                OneServiceLogUtils.logDebug(
                    TAG,
                    "补发最后一次播放进度 >> durationSec = $durationSec, curPositionSec: $lastReportedSec"
                )
                getAudioListenersForCurrentPath()?.forEach { it.notifyProgress(durationSec) }
            }
            getAudioListenersForCurrentPath()?.forEach { it.notifyCompleted() }
            OneServiceLogUtils.logDebug(TAG, "path: $currentPath 播放完成 >> ${isPlaying()}")
        }
    }

    private val errorListener: MediaPlayer.OnErrorListener by lazy {
        MediaPlayer.OnErrorListener { mp, what, extra ->
            OneServiceLogUtils.logError(TAG, "MediaPlayer error: $what, extra: $extra")
            // Returning true keeps MediaPlayer from calling the completion listener after the
            // error.
            true // 表示错误已被处理
        }
    }

    /**
     * 核心播放器
     */
    @Volatile
    private var mediaPlayer: MediaPlayer = createMediaPlayer()

    private fun getAudioListenersForCurrentPath(): ArrayList<AudioListener>? {
        // A null path yields null, which is why callers use ?.forEach.
        return currentPath?.let { audioListenerMap[it] }
    }

    /**
     * 暂停内部实现
     */
    private fun pauseInternal(): Boolean {
        if (isPlaying()) {
            synchronized(lock) {
                mediaPlayer.pause()
            }
            // lastReportedSec is kept, so resuming on the same second sends no duplicate progress.
            cancelProgressTracking()
            getAudioListenersForCurrentPath()?.forEach { it.notifyPlayStatusChanged(false) }
            return true
        }
        return false
    }

    /**
     * 指定播放位置
     */
    @JvmStatic
    fun seekToPosition(positionMs: Int): Boolean {
        if (!prepared) {
            return false
        }

        synchronized(lock) {
            val duration = getDurationMs()
            // E.g. 200000 with duration 180000 becomes 180000, and -5000 becomes 0.
            val newPosition = positionMs.coerceAtMost(duration).coerceAtLeast(0)
            mediaPlayer.seekTo(newPosition)
        }
        return true
    }

    /**
     * 设置播放速度
     */
    @JvmStatic
    fun setPlaybackSpeed(speed: Float): Boolean {
        // Accepted range is 0.5 to 2.0 inclusive, e.g. 2.5 is rejected; also fails when not
        // prepared.
        if (!prepared || speed < 0.5f || speed > 2.0f) {
            OneServiceLogUtils.logWarn(TAG, "setPlaybackSpeed error: $prepared $speed")
            return false
        }

        playbackSpeed = speed
        // Setting playback params on a paused MediaPlayer can start it, so while paused the speed
        // is only stored and startPlayback applies it later.
        if (isPlaying()) {
            return applyPlaybackSpeed(speed)
        }
        return true
    }

    /**
     * 应用播放速度到播放器
     */
    private fun applyPlaybackSpeed(speed: Float): Boolean {
        return try {
            val playbackParams = PlaybackParams().apply {
                setSpeed(speed)
                // 保持音调不变
                setPitch(1.0f)
            }

            synchronized(lock) {
                mediaPlayer.playbackParams = playbackParams
            }

            true
        } catch (e: Exception) {
            OneServiceLogUtils.logError(TAG, "applyPlaybackSpeed error: $e")
            false
        }
    }

    /**
     * 开始播放
     */
    private fun startPlayback(): Boolean {
        // Already playing returns false with no side effects.
        if (!isPlaying()) {
            synchronized(lock) {
                mediaPlayer.start()
            }
            applyPlaybackSpeed(playbackSpeed)
            startProgressTracking()
            getAudioListenersForCurrentPath()?.forEach { it.notifyPlayStatusChanged(true) }
            return true
        }
        return false
    }

    /**
     * 开始播放进度追踪
     */
    private fun startProgressTracking() {
        // Cancelling first keeps at most one tracking loop.
        cancelProgressTracking()

        progressJob = OneServiceThreadManager.getCoroutineScope().launch {
            // The loop also ends without cancellation whenever playback stops, pauses, completes
            // or resets.
            while (isPlaying()) {
                val currentSec = getCurrentPositionSec()
                // With the 500 ms interval, e.g. 3.2 s sends 3, 3.7 s is skipped, 4.2 s sends 4.
                if (lastReportedSec != currentSec) {
                    // 在 Main 线程回调
                    withContext(Dispatchers.Main.immediate) {
                        getAudioListenersForCurrentPath()?.forEach {
                            it.notifyProgress(currentSec)
                        }
                    }
                    lastReportedSec = currentSec
                }
                delay(PROGRESS_INTERVAL_MS)
            }
        }
    }

    /**
     * 停止播放
     */
    private fun stopPlayer(): Boolean {
        return try {
            synchronized(lock) {
                // If stop throws, false is returned and the state is not reset.
                mediaPlayer.stop()
            }
            resetState()
            true
        } catch (e: Exception) {
            OneServiceLogUtils.logError(TAG, "stop error: $e")
            false
        }
    }

    /**
     * 取消播放进度追踪
     */
    private fun cancelProgressTracking() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * 重置播放器状态
     */
    private fun resetState() {
        synchronized(lock) {
            mediaPlayer.reset()
            currentPath = null
            playbackSpeed = 1.0f
            prepared = false
            cancelProgressTracking()
            lastReportedSec = 0
        }
    }


    /**
     * 生成状态map
     */
    private fun buildStatusMap(isSeekSuccess: Boolean): MutableMap<String, Any> {
        // Adds playing state, progress and duration to the success flag; used for play and
        // replaceSource replies.
        return createResultMap(isSeekSuccess)
            .addIsPlaying()
            .addProgress()
            .addDuration()
    }

    private fun createResultMap(isSuccess: Boolean): MutableMap<String, Any> {
        // Mutable so the extension helpers below can chain put calls.
        return mutableMapOf("success" to isSuccess)
    }

    private fun MutableMap<String, Any>.addSpeed(): MutableMap<String, Any> {
        put("speed", playbackSpeed.toDouble())
        return this
    }

    private fun MutableMap<String, Any>.addFilePath(filePath: String?): MutableMap<String, Any> {
        // A null path is sent as an empty string.
        put("filePath", filePath ?: "")
        return this
    }

    private fun MutableMap<String, Any>.addIsPlaying(): MutableMap<String, Any> {
        put("isPlaying", isPlaying())
        return this
    }

    private fun MutableMap<String, Any>.addProgress(): MutableMap<String, Any> {
        put("progress", getCurrentPositionSec())
        return this
    }

    private fun MutableMap<String, Any>.addDuration(): MutableMap<String, Any> {
        put("duration", getDurationSec())
        return this
    }

    /**
     * 创建新的播放器实例
     */
    private fun createMediaPlayer(): MediaPlayer {
        val player = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )
        }

        // The shared lazies give every player made here, including replaceSource's, the same
        // completion and error handling; play() swaps the error listener on the current player.
        player.setOnCompletionListener(completionListener)
        player.setOnErrorListener(errorListener)
        return player
    }

    /**
     * 生成唯一的监听器标识符
     */
    private fun generateListenerId(): String {
        return "listener_id#$TYPE_AUDIO${listenerIdCounter.incrementAndGet()}"
    }

    /**
     * 音频播放器状态监听
     */
    class AudioListener(
        private val listenerId: String,
        private val callback: OneServiceCallback?
    ) {

        companion object {
            /**
             * Key inside each event map naming the event type.
             */
            const val TYPE_KEY = "type"
        }

        fun getListenerId(): String = listenerId

        fun notifyCompleted() {
            OneServiceLogUtils.logDebug(TAG, "onCompleted >> listenerId = $listenerId")
            sendEvent(
                mapOf(TYPE_KEY to "onCompleted")
            )
        }

        fun notifyPlayStatusChanged(playing: Boolean) {
            OneServiceLogUtils.logDebug(
                TAG,
                "onPlayStatusChanged >> listenerId = $listenerId, isPlaying = $playing"
            )
            sendEvent(
                mapOf(TYPE_KEY to "onPlayStatusChanged", "isPlaying" to playing)
            )
        }

        fun notifyProgress(seconds: Int) {
            sendEvent(mapOf(TYPE_KEY to "onProgress", "progress" to seconds))
        }

        /**
         * Event JSON is {"event_key": id, "onEvent": {...}}; one callback receives a success call
         * per event.
         */
        fun sendEvent(map: Map<String, Any>) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("event_key", listenerId)
                jsonObject.put("onEvent", JSONObject(map))
                callback?.success(jsonObject)
            } catch (e: Exception) {
                OneServiceCore.failPluginError(callback, "MediaPlayer onEvent error: $e")
            }
        }
    }


    /**
     * 播放准备监听
     */
    private class PrepareListener(
        private val path: String,
        private val progress: Int,
        private val callback: OneServiceCallback?
    ) : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer?) {
            // Marking prepared, setting the path, seeking and starting happen under the lock, so
            // queries never see a half-prepared state.
            val result = synchronized(lock) {
                prepared = true
                currentPath = path
                seekToPosition(progress * 1000)
                // Whether the start succeeded becomes the reply's success flag.
                buildStatusMap(startPlayback())
            }

            OneServiceLogUtils.logDebug(TAG, "开始播放音频 >> $path, result = $result")
            callback?.success(result)

        }
    }

    // ---------------- SCO START -----------------
    private var audioManager: AudioManager? = null
    /**
     * Additions are only logged; only removals trigger the speaker check.
     */
    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
            OneServiceLogUtils.logDebug(
                TAG,
                "onAudioDevicesAdded >> " + addedDevices.joinToString { "${it.productName}[${it.type}]" })
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
            OneServiceLogUtils.logDebug(
                TAG,
                "onAudioDevicesRemoved >> " + removedDevices.joinToString { "${it.productName}[${it.type}]" })
            checkSpeakerSwitch()
        }
    }

    /**
     * Pauses when outputs include the built-in speaker but neither Bluetooth A2DP/SCO nor a wired
     * headset or headphones, e.g. after a Bluetooth headset disconnects.
     */
    private fun checkSpeakerSwitch() {
        val am = audioManager ?: return
        val devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        val hasSpeaker = devices.any { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
        val hasBluetooth =
            devices.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
        val hasWired =
            devices.any { it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES }

        OneServiceLogUtils.logDebug(
            TAG,
            "checkIfSwitchedToSpeaker >> hasSpeaker: $hasSpeaker, hasBluetooth: $hasBluetooth, hasWiredHeadset: $hasWired"
        )

        if (hasSpeaker && !hasBluetooth && !hasWired) {
            OneServiceLogUtils.logDebug(TAG, "检测到音频输出已切换至扬声器")
            if (isPlaying()) {
                // pauseInternal runs inside the log message, and only when playing; its result is
                // what gets logged.
                OneServiceLogUtils.logDebug(TAG, "音频输出从蓝牙切换到了扬声器，暂停当前录音播放 >> ${pauseInternal()}")
            }
        }
    }
    // ---------------- SCO END -----------------

    init {
        try {
            // If this fails, audioManager stays null and the speaker check is disabled.
            audioManager =
                WowApp.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // A null handler delivers device callbacks on the main looper.
            audioManager?.registerAudioDeviceCallback(deviceCallback, null)
            OneServiceLogUtils.logDebug(TAG, "已注册 AudioManager 音频设备监听")
        } catch (e: Exception) {
            OneServiceLogUtils.logError(TAG, "AudioManager init error: $e")
        }
    }
}
