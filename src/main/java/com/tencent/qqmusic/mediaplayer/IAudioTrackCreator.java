package com.tencent.qqmusic.mediaplayer;

import android.media.AudioTrack;

/** Lets the host make the AudioTrack that the player writes to. */
public interface IAudioTrackCreator {
    AudioTrack createAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                                int bufferSizeInBytes, int mode, int sessionId);
}
