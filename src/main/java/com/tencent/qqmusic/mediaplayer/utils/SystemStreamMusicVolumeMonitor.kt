/*
 * Tracks the system music-stream volume and pushes changes to registered listeners. initMonitor,
 * which runs only once until release, reads the stream's max, min and current volume from
 * AudioManager and registers a receiver for the volume-changed broadcast. On each broadcast for
 * the music stream, the receiver re-reads the current volume and, under the read lock, calls each
 * listener with the range, the raw volume and a normalized value. Adding and removing listeners
 * takes the write lock, and a newly added listener is called once right away with the cached
 * values.
 */
package com.tencent.qqmusic.mediaplayer.utils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.tencent.qqmusic.mediaplayer.util.Logger
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock

@SuppressLint("UnspecifiedRegisterReceiverFlag")
object SystemStreamMusicVolumeMonitor {

    interface StreamMusicVolumeListener {
        fun onVolumeChanged(
            maxVolume: Int,
            minVolume: Int,
            curVolume: Int,
            normalizedVolume: Float
        )
    }
    private var audioManager: AudioManager? = null
    /**
     * Defaults used until initMonitor reads the real range; 100 is also the fallback if reading
     * the maximum throws.
     */
    private var streamMusicMaxVolume: Int = 100
    private var streamMusicMinVolume: Int = 0
    private var streamMusicCurVolume: Int = 0
    /**
     * Guards the listener list: broadcasts read it under the read lock, while add and remove
     * change it under the write lock.
     */
    private val volumeLock = ReentrantReadWriteLock()
    private val volumeListeners = ArrayList<StreamMusicVolumeListener>()
    private val volumeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.i("SystemStreamMusicVolumeMonitor", "onReceive action = $action")
            if (action == "android.media.VOLUME_CHANGED_ACTION") {
                // Stays -1 if the extra is missing or reading it throws, so such broadcasts never
                // match STREAM_MUSIC.
                var streamType = -1
                try {
                    streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1)
                } catch (e: Throwable) {
                    Logger.e("SystemStreamMusicVolumeMonitor", "onReceive get stream failed, e = $e")
                }
                if (streamType == AudioManager.STREAM_MUSIC) {
                    streamMusicCurVolume = readSystemVolume()
                    try {
                        volumeLock.readLock().lock()
                        val normalizedVolume = computeNormalizedVolume()
                        Logger.i("SystemStreamMusicVolumeMonitor",
                            "ACTION_VOLUME_CHANGE mStreamMusicMaxVolume = $streamMusicMaxVolume mStreamMusicMinVolume = $streamMusicMinVolume mStreamMusicCurVolume = $streamMusicCurVolume normalizedVolume = $normalizedVolume")
                        for (listener in volumeListeners) {
                            listener.onVolumeChanged(streamMusicMaxVolume, streamMusicMinVolume, streamMusicCurVolume, normalizedVolume)
                        }
                    } finally {
                        volumeLock.readLock().unlock()
                    }
                }
            }
        }
    }

    /** 是否已初始化 */
    @Volatile
    private var initialized = false
    /**
     * Example: range 0–15 with volume 6 gives 6/15 = 0.4; an empty or inverted range reports 1.0.
     */
    private fun computeNormalizedVolume(): Float {
        return if (streamMusicMaxVolume > streamMusicMinVolume) {
            (streamMusicCurVolume - streamMusicMinVolume)
                .toFloat() * 1.0f / (streamMusicMaxVolume - streamMusicMinVolume).toFloat()
        } else {
            (1.0f).toFloat()
        }
    }

    private fun readSystemVolume(): Int {
        // Returns -1 while audioManager is unset.
        var result = -1
        if (audioManager != null) {
            result = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        return result
    }

    fun addVolumeListener(listener: StreamMusicVolumeListener): Unit {
        try {
            volumeLock.writeLock().lock()
            // Duplicates are ignored and get no callback; the first add is called back while the
            // write lock is still held.
            if (!volumeListeners.contains(listener)) {
                volumeListeners.add(listener)
                val normalizedVolume = computeNormalizedVolume()
                Logger.i("SystemStreamMusicVolumeMonitor",
                    "addVolumeListener mStreamMusicMaxVolume = $streamMusicMaxVolume mStreamMusicMinVolume = $streamMusicMinVolume mStreamMusicCurVolume = $streamMusicCurVolume normalizedVolume = $normalizedVolume")
                listener.onVolumeChanged(streamMusicMaxVolume, streamMusicMinVolume, streamMusicCurVolume, normalizedVolume)
            }
            return
        } finally {
            volumeLock.writeLock().unlock()
        }
    }

    @Synchronized
    fun initMonitor(context: Context): Unit {
        // Together with the flag, @Synchronized ensures that concurrent callers register the
        // receiver only once.
        if (initialized) {
            return
        }
        initialized = true
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioManager != null) {
            try {
                streamMusicMaxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            } catch (e: Exception) {
                Logger.e("SystemStreamMusicVolumeMonitor", "init getStreamMaxVolume e = $e")
                streamMusicMaxVolume = 100
            }

            streamMusicMinVolume = audioManager!!.getStreamMinVolume(AudioManager.STREAM_MUSIC)
        }
        streamMusicCurVolume = readSystemVolume()
        Logger.i("SystemStreamMusicVolumeMonitor", "initMonitor mStreamMusicMaxVolume = $streamMusicMaxVolume mStreamMusicMinVolume = $streamMusicMinVolume mStreamMusicCurVolume = $streamMusicCurVolume")
        val filter = IntentFilter().apply {
            PrivacyAdditionalProxy.addAction(this, "android.media.VOLUME_CHANGED_ACTION")
        }
        context.registerReceiver(volumeReceiver, filter)

    }

    fun release(context: Context): Unit {
        if (initialized) {
            // Clearing the flag lets a later initMonitor re-read the volumes and register again;
            // listeners are kept.
            context.unregisterReceiver(volumeReceiver)
            initialized = false
        }
    }

    fun removeVolumeListener(listener: StreamMusicVolumeListener): Unit {
        try {
            volumeLock.writeLock().lock()
            if (volumeListeners.contains(listener)) {
                volumeListeners.remove(listener)
            }
            return
        } finally {
            volumeLock.writeLock().unlock()
        }
    }

    fun setStreamVolume(volume: Int): Unit {
        if (audioManager != null) {
            audioManager!!.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                (streamMusicMaxVolume - streamMusicMinVolume) * volume / 100 + streamMusicMinVolume,
                AudioManager.FLAG_SHOW_UI
            )
        }
    }

}
