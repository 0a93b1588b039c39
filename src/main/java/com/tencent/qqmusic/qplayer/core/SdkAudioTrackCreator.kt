/*
 * Implements the player's AudioTrack factory by passing every creation request, with its arguments
 * unchanged, to the injected ISDKSpecialNeedInterface, which does the actual construction. The
 * result may be null; it is logged together with all the parameters and returned as-is.
 */
package com.tencent.qqmusic.qplayer.core

import android.media.AudioTrack
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.IAudioTrackCreator
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface

/**
 * Class description:
 * 使用需要外置AudioTrack的播放器时，外部使用的注入类，通过该类可以自行完成AudioTrack相关配置。
 */
class SdkAudioTrackCreator(
    private val sdkInterface: ISDKSpecialNeedInterface,
) : IAudioTrackCreator {
    override fun createAudioTrack(
        streamType: Int,
        sampleRateInHz: Int,
        channelConfig: Int,
        audioFormat: Int,
        bufferSizeInBytes: Int,
        mode: Int,
        sessionId: Int
    ): AudioTrack? {
        val audioTrack = sdkInterface.createAudioTrack(
            streamType,
            sampleRateInHz,
            channelConfig,
            audioFormat,
            bufferSizeInBytes,
            mode,
            sessionId
        )
        // Logs after creation, so the entry shows both the returned track (or null) and the
        // parameters it was built from.
        MLog.debug("PlayerManagerImpl", "createAudioTrack: $audioTrack. streamType=$streamType, sampleRate=$sampleRateInHz, channelMask=$channelConfig, pcmEncoding=$audioFormat, bufferSizeInByte=$bufferSizeInBytes, transferMode=$mode, sessionId=$sessionId")
        return audioTrack
    }

}
