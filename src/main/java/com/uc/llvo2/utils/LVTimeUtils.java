package com.uc.llvo2.utils;

/** Time and frame conversions of the player. */
public final class LVTimeUtils {
    private LVTimeUtils() {
    }

    /** The frame shown at a progress between 0 and 1 of a clip of numFrames frames (0 when it has none). */
    public static int ProgressToFrame(double progress, int numFrames) {
        if (numFrames <= 0 || Double.isNaN(progress)) {
            return 0;
        }
        int frame = (int) Math.floor(Math.max(0d, progress) * numFrames);
        return Math.min(frame, numFrames - 1);
    }
}
