/*
 * Raised-cosine cross-fade gains over the window from startTime to endTime, with x the elapsed
 * fraction of that window; fade-in and fade-out always sum to 1. Outside the window the gains
 * clamp to 0 or 1, and an empty or reversed window gives 1 for both.
 */
package com.tencent.qqmusic.mediaplayer;

class HanNingCrossFadeModulator extends CrossFadeModulatorBase {
    HanNingCrossFadeModulator(long startTime, long endTime) {
        super(startTime, endTime);
    }

    @Override
    public float fadeInVolume(long time) {
        long start = this.startTime;
        long end = this.endTime;
        if (start >= end) {
            return 1.0f;
        }
        if (time < start) {
            return 0.0f;
        }
        if (time > end) {
            return 1.0f;
        }
        // The gain is (1 − cos(π·x))/2, so at x = 0.5 it is 0.5.
        return (float) ((1.0d - Math.cos((time - start) * 3.141592653589793d / (end - start))) * 0.5d);
    }

    @Override
    public float fadeOutVolume(long time) {
        long start = this.startTime;
        long end = this.endTime;
        if (start >= end) {
            return 1.0f;
        }
        if (time < start) {
            return 1.0f;
        }
        if (time > end) {
            return 0.0f;
        }
        return (float) ((Math.cos((time - start) * 3.141592653589793d / (end - start)) + 1.0d) * 0.5d);
    }
}
