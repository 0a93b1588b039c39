package com.tencent.qqmusic.mediaplayer.util;

import android.os.Build;

/**
 * Per-device choices of the player.
 */
public class Util4Phone {

    /**
     * Volume changes are applied on the decode thread instead of the caller's thread on devices
     * whose AudioTrack.setVolume blocks while writing (before Android 8).
     */
    public static boolean isAsyncVolume() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
