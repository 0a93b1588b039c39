/*
 * Supplies media-button and media-session hooks with default bodies, so implementers override only
 * what they need. onReceive posts the event to PlayerScope.runOnPlaySupport, where a receiver
 * exists only if isMediaButtonEnabled returns true. Because that defaults to false, events are
 * dropped unless an implementer enables it. onPlayStart and onPlayStop mark the TV media-button
 * listener alive or dead, and the other playback callbacks do nothing by default.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusicsdk.player.listener.MediaButtonListenerForTv
import com.tencent.qqmusicsdk.player.listener.MediaButtonReceiver
import com.tencent.qqmusicsdk.threadcache.PlayerScope

interface IBaseMediaProxyListener {
    /**
     * 注册
     */
    fun register() {
    }

    /**
     * 事件回调
     */
    fun onReceive(context: Context?, mediaButtonEvent: Intent?) {
        PlayerScope.runOnPlaySupport {
            val receiver: MediaButtonReceiver? = getMediaButtonReceiver()
            receiver?.onReceive(context, mediaButtonEvent)
        }
    }

    /**
     * 是否开启了MEDIA_BUTTON的receiver
     */
    fun isMediaButtonEnabled(): Boolean {
        return false
    }

    /**
     * 是否注册
     */
    fun isRegistered(): Boolean{
        return false
    }

    /**
     * 获取receiver
     */
    fun getReceiverClassName(): String {
        // Returns the receiver class name regardless of whether isMediaButtonEnabled is true.
        return MediaButtonReceiver::class.java.name
    }

    /**
     * Creates a new receiver on every call and keeps no instance between events.
     */
    private fun getMediaButtonReceiver(): MediaButtonReceiver? {
        if (isMediaButtonEnabled()) {
            return MediaButtonReceiver()
        }
        return null
    }

    fun isPlaybackActive(): Boolean {
        return true
    };

    fun isSessionActive(): Boolean {
        return true
    }

    fun onMetadataChanged(metadata: MediaMetadataCompat?) {}

    fun getMediaSession(): MediaSessionCompat? {
        return null
    }

    fun onPlayStart() {
        MediaButtonListenerForTv.setMediaAlive()
    }

    fun onPlayPause() {
    }

    fun onSkipToPrevious() {
    }

    fun onSkipToNext() {
    }

    fun onPlayStop() {
        MediaButtonListenerForTv.setMediaDead()
    }

    fun onSeekTo(position: Long) {
    }
}
