/*
 * Wraps another BaseMediaListener and forwards each call only while the media button switch is on,
 * and updatePosition also needs the progress switch. Both switches are read lazily on first use
 * and then fixed for the life of the instance, so register and unregister decisions match and
 * later changes to the stored keys take effect only in a new proxy.
 */
package com.tencent.qqmusicsdk.player.listener

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog

internal class ProxyMediaButtonListener(val origin: BaseMediaListener): BaseMediaListener {
    companion object {
        private const val TAG = "ProxyMediaButtonListener"

        const val KEY_MEDIA_BUTTON_ENABLE = "key_media_button_enable"
        const val KEY_MEDIA_SESSION_PROGRESS_ENABLE = "key_media_session_progress_enable"
    }

    private val enabledMediaButton by lazy {
        // A stored key wins; otherwise the host's isSpatialAudioEnabled answer is used, and true
        // when there is no host interface. Example: no key and no host gives true, so calls pass
        // through.
        if (MMKVSP.contains(KEY_MEDIA_BUTTON_ENABLE)) {
            MMKVSP.getBooleanOrDefault(KEY_MEDIA_BUTTON_ENABLE, true).also {
                SDKLog.info(TAG, "contains key and enabledMediaButton value = $it")
            }
        } else {
            QQPlayerServiceNew.getSpecialNeedInterface()?.isSpatialAudioEnabled() ?: true
        }
    }

    private val enabledMediaProgress by lazy {
        // Progress forwarding stays off unless the key is stored as true.
        MMKVSP.getBooleanOrDefault(KEY_MEDIA_SESSION_PROGRESS_ENABLE,false).also {
            SDKLog.info(TAG, "contains key and enabledMediaProgress value = $it")
        }
    }

    private fun isMediaButtonEnabled(): Boolean {
        return enabledMediaButton
    }

    private fun isMediaProgressEnabled(): Boolean {
        return enabledMediaProgress
    }
    override fun unregister2() {
        if (isMediaButtonEnabled()) {
            origin.unregister2()
        }
    }

    override fun onPlay2() {
        if (isMediaButtonEnabled()) {
            origin.onPlay2()
        }
    }

    override fun onPause2() {
        if (isMediaButtonEnabled()) {
            origin.onPause2()
        }
    }

    override fun updateMetadata(mediaMeta: MediaMetadataCompat?) {
        if (isMediaButtonEnabled()) {
            origin.updateMetadata(mediaMeta)
        }
    }

    override fun updatePosition(pos: Long) {
        // Both switches must be on, so with the default progress switch of false, position updates
        // are dropped.
        if (isMediaButtonEnabled() && isMediaProgressEnabled()) {
            origin.updatePosition(pos)
        }
    }

    override fun onSongChanged(song: SongInfomation?, source: String?) {
        SDKLog.info(TAG, "notifyMetaChangeToSystem enabledMediaButton = ${isMediaButtonEnabled()}")
        if (isMediaButtonEnabled()) {
            origin.onSongChanged(song, source)
        }
    }

    /**
     * Callers get null when the switch is off, just as when the wrapped listener has no session.
     */
    override fun getMediaSession(): MediaSessionCompat? {
        return if (isMediaButtonEnabled()) {
            origin.getMediaSession()
        } else null
    }

    override fun register() {
        SDKLog.info(TAG,"register enabledMediaButton = ${isMediaButtonEnabled()}")
        if (isMediaButtonEnabled()) {
            origin.register()
        }
    }

    override fun sendMediaSessionEvent(event: String?, extras: Bundle?) {
        if (isMediaButtonEnabled()) {
            origin.sendMediaSessionEvent(event, extras)
        }
    }
}
