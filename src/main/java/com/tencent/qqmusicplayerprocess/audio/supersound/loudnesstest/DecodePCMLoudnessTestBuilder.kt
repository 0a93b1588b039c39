/*
 * Supplies the audio-listener chain with a loudness-measuring listener only while a loudness test
 * is pending. The enabled state comes straight from DolbyUtil. createAudioListener decides for
 * each playback, from the bundle's bitrate and the playlist's play mode, whether to hand out a
 * fresh DecodePCMLoudnessTestImpl or null. Configuration, enabling and state listeners are
 * accepted but have no effect.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import com.tencent.qqmusicsdk.player.playlist.PlayListManager

class DecodePCMLoudnessTestBuilder : IAudioListenerBuilder {

    companion object {
        const val TAG = "DecodePCMLoudnessTestBuilder"
        const val BUILDER_ID = "com.tencent.qqmusicplayerprocess.audio.supersound.loudnesstest.DecodePCMLoudnessTestBuilder"
    }

    /**
     * Holds the most recent listener handed out; each qualifying createAudioListener call replaces
     * it.
     */
    private var impl: DecodePCMLoudnessTestImpl? = null

    override fun setOnBuilderStateChangedListener(listener: OnBuilderStateChangedListener?) {

    }

    override fun release() {
    }

    override fun isEnabled(): Boolean {
        return DolbyUtil.isLoudnessTestPending()
    }

    override fun setConfiguration(id: Int, inputData: Bundle) {
    }

    override fun createAudioListener(bundle: Bundle): IAudioListener? {
        MLog.f(TAG, "createAudioEffect")
        // A missing bitrate yields -1, which fails the equality check below, so no listener is
        // built.
        val bitrate = bundle.getInt("KEY_PLAY_BITRATE", -1)
        bundle.getBoolean("KEY_PREFER_MEDIA_CODEC", false)
        val playMode = PlayListManager.getInstance(QQPlayerServiceNew.getContext()).getPlayMode()
        // All three conditions must hold; otherwise null is returned and nothing is measured for
        // this playback.
        if (DolbyUtil.isLoudnessTestPending() && bitrate == 4000 && playMode != 101) {
            MLog.f(TAG, "createAudioEffect, DecodePCMLoudnessTestImpl")
            impl = DecodePCMLoudnessTestImpl()
            return impl
        }
        return null
    }

    override fun getId(): String {
        return BUILDER_ID
    }

    override fun getConfiguration(id: Int, bundle: Bundle?): Bundle? {
        return null
    }

    override fun setEnabled(enabled: Boolean): Boolean {
        return false
    }

    override fun init(context: Context?) {}

}
