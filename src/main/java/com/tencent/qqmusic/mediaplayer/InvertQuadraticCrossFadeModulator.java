/*
 * Quadratic cross-fade gains with x the elapsed fraction of the window from startTime to endTime:
 * fade-in is x² and fade-out is (1 − x)². Outside the window they clamp to 0 or 1, and an empty or
 * reversed window gives 1 for both.
 */
package com.tencent.qqmusic.mediaplayer;

class InvertQuadraticCrossFadeModulator extends CrossFadeModulatorBase {
    InvertQuadraticCrossFadeModulator(long startTime, long endTime) {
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
        return (float) Math.pow((((float) (time - start)) * 1.0f) / ((float) (end - start)), 2.0d);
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
        // time − end is negative inside the window and squaring drops the sign; at x = 0.5 both
        // gains are 0.25.
        return (float) Math.pow((((float) (time - end)) * 1.0f) / ((float) (end - start)), 2.0d);
    }
}
