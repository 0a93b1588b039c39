package com.tencent.qqmusic.qplayer.core.voiceplay

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import com.tencent.qqmusic.innovation.common.logging.MLog

/**
 * Plays one linked song file (an AI cover) beside the main player, and reports its state and
 * progress to the registered listener (4 playing, 5 paused, 6 stopped).
 */
object LinkSongPlayManager {
    private const val TAG = "LinkSongPlayManager"
    private const val STATE_PLAYING = 4
    private const val STATE_PAUSED = 5
    private const val STATE_STOPPED = 6
    private const val PROGRESS_INTERVAL_MS = 500L

    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    @Volatile
    private var listener: OnRegularPlayerStateListener? = null

    private val progressTask = object : Runnable {
        override fun run() {
            val currentPlayer = player ?: return
            try {
                if (currentPlayer.isPlaying) {
                    listener?.onProgressChange(currentPlayer.currentPosition, currentPlayer.duration)
                    handler.postDelayed(this, PROGRESS_INTERVAL_MS)
                }
            } catch (e: IllegalStateException) {
                MLog.error(TAG, "progress: $e")
            }
        }
    }

    /** Stops what plays now and plays the file, reporting to [stateListener]. */
    @Synchronized
    fun playFile(path: String, stateListener: OnRegularPlayerStateListener?) {
        releasePlayer()
        listener = stateListener
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.setOnPreparedListener {
                it.start()
                notifyStateChange(STATE_PLAYING)
                handler.post(progressTask)
            }
            mediaPlayer.setOnCompletionListener {
                notifyStateChange(STATE_STOPPED)
            }
            mediaPlayer.setOnErrorListener { _, what, extra ->
                MLog.error(TAG, "play error what=$what extra=$extra, path=$path")
                notifyStateChange(STATE_STOPPED)
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            MLog.error(TAG, "playFile error: $e")
            releasePlayer()
            notifyStateChange(STATE_STOPPED)
        }
    }

    /** Pauses while playing, and plays on while paused. */
    @Synchronized
    fun pause() {
        val currentPlayer = player ?: return
        try {
            if (currentPlayer.isPlaying) {
                currentPlayer.pause()
                handler.removeCallbacks(progressTask)
                notifyStateChange(STATE_PAUSED)
            } else {
                currentPlayer.start()
                notifyStateChange(STATE_PLAYING)
                handler.post(progressTask)
            }
        } catch (e: IllegalStateException) {
            MLog.error(TAG, "pause error: $e")
        }
    }

    @Synchronized
    fun stop() {
        if (player != null) {
            releasePlayer()
            notifyStateChange(STATE_STOPPED)
        }
    }

    /** Moves to the position (ms); returns 0, or -1 when nothing is loaded. */
    @Synchronized
    fun seekTo(position: Int): Int {
        val currentPlayer = player ?: return -1
        return try {
            currentPlayer.seekTo(position)
            0
        } catch (e: IllegalStateException) {
            -1
        }
    }

    fun unregisterPlayStateListener() {
        listener = null
    }

    /** A state of the link song, also as the player process reports it. */
    fun notifyStateChange(state: Int) {
        listener?.onPlayStateChange(state)
    }

    /** Progress of the link song, also as the player process reports it. */
    fun notifyProgressChange(position: Int, duration: Int) {
        listener?.onProgressChange(position, duration)
    }

    private fun releasePlayer() {
        handler.removeCallbacks(progressTask)
        player?.let {
            try {
                it.release()
            } catch (e: Exception) {
                MLog.error(TAG, "release error: $e")
            }
        }
        player = null
    }
}
