package com.tencent.qqmusic.mediaplayer.util;

import android.os.Build;

/** Device capabilities the player's output depends on. */
public final class PhoneUtil {
    private PhoneUtil() {
    }

    /**
     * Whether float (high depth) PCM can be played with this many channels: AudioTrack takes float
     * from Android 5.0, for mono and stereo everywhere and for more channels from Android 12.
     */
    public static boolean supportsHighDepthOutput(int channelCount) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return channelCount <= 2 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
