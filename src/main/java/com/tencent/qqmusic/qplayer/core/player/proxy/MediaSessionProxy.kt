/*
 * Bridges a local media-button listener to an optional proxy that ServiceLoader finds. Each
 * playback callback goes first to the local MediaButtonListenerForTv, if there is one, and then to
 * the proxy under the proxy's own names: onPause2 reaches it as onPlayStop and updatePosition as
 * onSeekTo. The local listener exists only when no proxy is found or the proxy reports itself
 * registered. Otherwise local calls do nothing and getMediaSession returns null. onSongChanged and
 * sendMediaSessionEvent reach only the local listener.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.core.player.controller.RemoteControlManager
import com.tencent.qqmusicsdk.player.listener.BaseMediaListener
import com.tencent.qqmusicsdk.player.listener.MediaButtonListenerForTv
import com.tencent.qqmusicsdk.protocol.SongInfomation
import java.util.ServiceLoader

/**
 * 记录媒体按钮业务端回调状态和基本信息
 *
 */
class MediaSessionProxy : BaseMediaListener {
    /**代理对象*/
    private val proxyListener: IBaseMediaProxyListener? =
        ServiceLoader.load(IBaseMediaProxyListener::class.java).firstOrNull()
    /**
     * Set once at construction: no proxy, or a registered proxy, gives a new local listener, while
     * an unregistered proxy gives null.
     */
    private var mediaListener: BaseMediaListener? =
        when {
            proxyListener == null -> MediaButtonListenerForTv(UtilContext.e())
            proxyListener.isRegistered() -> MediaButtonListenerForTv(UtilContext.e())
            else -> null // 如果需要代理，则原对象不产生任何作用
        }

    /**
     * Unregisters the local listener only when there is no proxy or the proxy's session is active.
     * A loaded proxy always gets onPlayStop afterwards.
     */
    override fun unregister2() {
        when {
            proxyListener == null -> mediaListener?.unregister2()
            proxyListener.isSessionActive() -> mediaListener?.unregister2()
        }
        proxyListener?.onPlayStop()
    }

    override fun onPlay2() {
        mediaListener?.onPlay2()
        proxyListener?.onPlayStart()
    }

    override fun onPause2() {
        mediaListener?.onPause2()
        proxyListener?.onPlayStop()
    }

    override fun updateMetadata(metadata: MediaMetadataCompat?) {
        mediaListener?.updateMetadata(metadata)
        proxyListener?.onMetadataChanged(metadata)
    }

    override fun updatePosition(position: Long) {
        mediaListener?.updatePosition(position)
        proxyListener?.onSeekTo(position)
    }

    override fun onSongChanged(infomation: SongInfomation?, extra: String?) {
        mediaListener?.onSongChanged(infomation,extra)
    }

    fun isProxyActive() : Boolean = proxyListener?.isPlaybackActive() ?: false

    override fun getMediaSession(): MediaSessionCompat? = mediaListener?.getMediaSession()

    /**
     * The local listener registers before its session, which can be null, is attached to
     * RemoteControlManager, and the proxy registers last.
     */
    override fun register() {
        mediaListener?.register()
        RemoteControlManager.instance.attachSession(getMediaSession())
        proxyListener?.register()
    }

    override fun sendMediaSessionEvent(event: String?, bundle: Bundle?) {
        mediaListener?.sendMediaSessionEvent(event, bundle)
    }
}
