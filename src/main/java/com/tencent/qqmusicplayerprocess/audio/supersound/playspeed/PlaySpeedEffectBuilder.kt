/*
 * Supplies the play-speed audio effect: it builds one PlaySpeedListenerImpl for song playback,
 * reports the speed settings as a Bundle and passes speed changes on to that listener. The
 * starting speed is read from currentSpeed, the value looked up for the current song.
 * setConfiguration reaches a listener only after createAudioListener has run; before that it only
 * updates the stored speed fields.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.sdklog.SDKLog

class PlaySpeedEffectBuilder : IAudioListenerBuilder {

    companion object {
        const val idValue = "sfx.module.supersound.PlaySpeed"
        const val TAG = "PlaySpeedEffectBuilder"

        const val playSpeedKey = "KEY_PLAY_SPEED"
        const val songSpeedKey = "KEY_SONG_SPEED"
        const val audioSpeedKey = "KEY_AUDIO_SPEED"
        const val reportKey = "KEY_REPORT_STRING"
    }

    private var listener: PlaySpeedListenerImpl? = null

    /**
     * Last speed applied by createAudioListener or setConfiguration, so setConfiguration can skip
     * a repeated value.
     */
    private var songSpeed = 1.0F
    /**
     * Changes only in updateSpeed, and only while the current song is long-audio radio; otherwise
     * it keeps its last value, starting at 1.0.
     */
    private var audioSpeed = 1.0F

    private val defaultSpeed: Float
        get() {
            return currentSpeed
        }

    private fun isLongAudio(): Boolean {
        val playSong = PlayListManager.getInstance(QQPlayerServiceNew.getContext()).curSong
        if (playSong != null) {
            return playSong.isLongAudioRadio
        }
        return false
    }

    private fun updateSpeed(speed: Float) {
        songSpeed = speed
        if (isLongAudio()) {
            audioSpeed = songSpeed
        }
    }

    override fun createAudioListener(config: Bundle): IAudioListener? {
        SDKLog.info(TAG, "createAudioEffect")
        songSpeed = defaultSpeed
        // The listener is kept so that later setConfiguration calls can push speed changes into
        // it, and a second call replaces the stored reference.
        return PlaySpeedListenerImpl(PlaySpeedSource.SONG_PLAY, defaultSpeed).also { listener = it }
    }

    override fun getConfiguration(flag: Int, param: Bundle?): Bundle? {
        return Bundle().apply {
            putFloat(playSpeedKey, defaultSpeed)
            putFloat(songSpeedKey, songSpeed)
            putFloat(audioSpeedKey, audioSpeed)
            putString(reportKey, if (defaultSpeed != 1.0F) "_12:1" else "")
        }
    }

    override fun getId(): String {
        return idValue
    }

    override fun init(context: Context?) {

    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun release() {

    }

    override fun setConfiguration(flag: Int, config: Bundle) {
        // A missing or negative value falls back to the current song's speed: with no key,
        // getFloat returns -1, which becomes currentSpeed.
        val speed = config.getFloat(playSpeedKey, -1F).let {
            if (it < 0) {
                defaultSpeed
            } else {
                it
            }
        }
        SDKLog.info(TAG, "setConfiguration speed = $speed, mSpeed = $songSpeed")
        if (speed != songSpeed) {
            updateSpeed(speed)
            listener?.setSpeed(speed)
        }
    }

    override fun setEnabled(enabled: Boolean): Boolean {
        return false
    }

    override fun setOnBuilderStateChangedListener(onBuilderStateChangedListener: OnBuilderStateChangedListener?) {

    }
}
