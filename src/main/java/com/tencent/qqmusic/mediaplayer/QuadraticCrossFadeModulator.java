/*
 * Computes both volumes from x, the position's fraction of the window. Outside the window each
 * volume holds at its end value.
 */
package com.tencent.qqmusic.mediaplayer;

/**
 * Quadratic ease: the incoming song rises fast then flattens (1 - (1 - x)^2), the outgoing one
 * falls slowly at first (1 - x^2).
 */
class QuadraticCrossFadeModulator extends CrossFadeModulatorBase {

    QuadraticCrossFadeModulator(long startTime, long endTime) {
        super(startTime, endTime);
    }

    private float progress(long time) {
        return ((float) (time - startTime)) / ((float) (endTime - startTime));
    }

    @Override
    public float fadeInVolume(long time) {
        // An empty or inverted window means no fade. It answers full volume before progress could
        // divide by zero or a negative span.
        if (startTime >= endTime || time > endTime) {
            return 1.0f;
        }
        if (time < startTime) {
            return 0.0f;
        }
        float rest = 1.0f - progress(time);
        return 1.0f - rest * rest;
    }

    @Override
    public float fadeOutVolume(long time) {
        if (startTime >= endTime || time < startTime) {
            return 1.0f;
        }
        if (time > endTime) {
            return 0.0f;
        }
        // Example: with a window of 1000 to 3000 and time 1500, x is 0.25. Fade-out gives 1 -
        // 0.0625 = 0.9375, and fade-in gives 1 - 0.75^2 = 0.4375.
        float x = progress(time);
        return 1.0f - x * x;
    }
}
