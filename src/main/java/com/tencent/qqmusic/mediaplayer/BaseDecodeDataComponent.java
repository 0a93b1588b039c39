/*
 * Builds the AudioTrack that decoded PCM is written to. A creator installed by the host is tried
 * first, and the platform builder is the fallback.
 */
package com.tencent.qqmusic.mediaplayer;

import android.media.AudioAttributes;
import android.media.AudioTrack;

/** Makes the AudioTrack decoded data is written to. */
final class BaseDecodeDataComponent {
    private BaseDecodeDataComponent() {
    }

    /** Through the host's {@link IAudioTrackCreator} when one is set, else with AudioTrack.Builder. */
    static AudioTrack instantiateAudioTrack(int streamType, int sampleRate, int channelConfig, int encoding,
                                            int bufferSizeInBytes, int mode, int usage, int contentType) {
        // Read on every call, so a creator set or cleared later applies to the next track. The
        // creator is passed 0 as its last argument and never sees usage or contentType.
        IAudioTrackCreator creator = AudioPlayerConfigure.getAudioTrackCreator();
        if (creator != null) {
            AudioTrack track = creator.createAudioTrack(streamType, sampleRate, channelConfig, encoding,
                    bufferSizeInBytes, mode, 0);
            // A null track from the creator is not an error; it falls through to the builder path,
            // which is the only path that applies usage and content type.
            if (track != null) {
                return track;
            }
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(usage)
                .setContentType(contentType)
                .build();
        android.media.AudioFormat format = new android.media.AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig)
                .setEncoding(encoding)
                .build();
        return new AudioTrack.Builder()
                .setAudioAttributes(attributes)
                .setAudioFormat(format)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .setTransferMode(mode)
                .build();
    }
}
