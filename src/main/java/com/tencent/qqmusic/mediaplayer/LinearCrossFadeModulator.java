/*
 * Straight-line cross-fade gains with x the elapsed fraction of the window from startTime to
 * endTime: fade-in is x and fade-out is 1 − x, so they sum to 1. Outside the window they clamp to
 * 0 or 1, and an empty or reversed window gives 1 for both.
 */
package com.tencent.qqmusic.mediaplayer;

class LinearCrossFadeModulator extends CrossFadeModulatorBase {
    LinearCrossFadeModulator(long startTime, long endTime) {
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
        // With startTime 1000 and endTime 3000, time 1500 gives 500/2000 = 0.25.
        return (((float) (time - start)) * 1.0f) / ((float) (end - start));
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
        return 1.0f - ((((float) (time - start)) * 1.0f) / ((float) (end - start)));
    }
}
