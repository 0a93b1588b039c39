/*
 * Holds a key value and hands it to PlayKeyListenerImpl. createAudioListener builds a listener
 * only for a bit rate of exactly 640; setConfiguration pushes later key changes to the most
 * recently built listener; getConfiguration reports the current key.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playkey

import android.content.Context
import android.os.Bundle

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicsdk.protocol.SongInfomation

class PlayKeyEffectBuilder : IAudioListenerBuilder {
    companion object {
        private const val TAG = "PlayKeyEffectBuilder"
        const val PLAYKEY_ID = "sfx.module.supersound.PlayKey"
        const val PLAY_KEY_BUNDLE_KEY = "KEY_PLAY_KEY"
    }

    /**
     * Survives across listeners and seeds each new one. It is reset to 0 whenever a non-matching
     * bit rate is requested.
     */
    private var playKey = 0
    private var songInfo: SongInfomation? = null

    /**
     * Overwritten on each successful build, so only the latest listener receives setPitch updates.
     */
    private var playKeyListener: PlayKeyListenerImpl? = null

    override fun init(context: Context?) {
    }

    override fun createAudioListener(extra: Bundle): IAudioListener? {
        val bitRate = extra.getInt("KEY_PLAY_BITRATE")
        // Bundle.getInt returns 0 for a missing key, so a bundle without a bit rate also gets null
        // and resets the key.
        if (bitRate != 640) {
            playKey = 0
            return null
        }
        playKeyListener = PlayKeyListenerImpl(playKey)
        return playKeyListener!!
    }

    override fun getConfiguration(index: Int, extra: Bundle?): Bundle {
        val ret = Bundle()
        ret.putInt(PLAY_KEY_BUNDLE_KEY, playKey)
        return ret
    }

    override fun setConfiguration(index: Int, extra: Bundle) {
        if (extra.containsKey(PLAY_KEY_BUNDLE_KEY)) {
            val playKeyInt = extra.getInt(PLAY_KEY_BUNDLE_KEY)
            // An unchanged value does nothing: no setPitch call and no log entry.
            if (playKey != playKeyInt) {
                playKey = playKeyInt
                playKeyListener?.setPitch(playKeyInt)
                MLog.r(TAG, "setConfiguration playKey = $playKeyInt")
            }
        }
    }

    override fun release() {
    }

    override fun setOnBuilderStateChangedListener(listener: OnBuilderStateChangedListener?) {

    }

    /**
     * Requests to enable or disable are ignored and report false, while isEnabled always reports
     * true.
     */
    override fun setEnabled(enable: Boolean): Boolean {
        return false
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun getId(): String {
        return PLAYKEY_ID
    }

}
