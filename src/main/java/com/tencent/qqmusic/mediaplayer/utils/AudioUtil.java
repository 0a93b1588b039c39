package com.tencent.qqmusic.mediaplayer.utils;

import android.media.AudioTrack;

/** Sizes and frame counts of the player's audio output. */
public final class AudioUtil {
    private AudioUtil() {
    }

    /** Frames the AudioTrack holds in its native buffer (written but not yet played); 0 without a track. */
    public static int getNativeBufferFrames(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return 0;
        }
        try {
            return Math.max(0, audioTrack.getBufferSizeInFrames());
        } catch (Throwable e) {
            return 0;
        }
    }

    /** The smallest multiple of unit that is not below size. */
    public static int alignToMultiple(int unit, int size) {
        if (unit <= 1) {
            return size;
        }
        return ((size + unit - 1) / unit) * unit;
    }
}
