package com.tencent.qqmusic.mediaplayer.audiofx;

import com.tencent.qqmusic.mediaplayer.AudioDataFormat;
import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.BufferInfo;
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo;

/** An effect in the player's PCM chain: it gets each decoded block and writes the processed one. */
public interface IAudioListener {
    String getKey();

    boolean isEnabled();

    /** A terminal effect is the last of the chain. */
    boolean isTerminal();

    AudioDataFormat getOutputAudioDataFormat();

    /** Called once the stream's format is known; answers 0 when the effect is ready, else an error code. */
    long onPlayerReady(AudioInformation audioInformation, long currentPosition);

    boolean onPcm(BufferInfo src, BufferInfo dest, long decodeTimeMs);

    boolean onPcm(FloatBufferInfo src, FloatBufferInfo dest, long decodeTimeMs);

    void onPlayerSeekComplete(long position);

    void onPlayerStopped();

    /** The play position after this effect's time stretching. */
    long getActualTime(long position);
}
