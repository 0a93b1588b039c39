/*
 * Maps a CrossFadeModulatorType to a new modulator with the matching fade curve, built from the
 * given fade-in and fade-out durations. Each call creates a new instance. A type without a case
 * returns null, and a null type throws NullPointerException from the switch.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.Nullable;

public class CrossFadeModulatorFactory {

    @Nullable
    static CrossFadeModulatorBase createModulator(final CrossFadeModulatorType modulatorType, final long fadeInDuration, final long fadeOutDuration) {
        CrossFadeModulatorBase result = null;
        switch (modulatorType) {
            case MODULATOR_TYPE_LINEAR:
                result = new LinearCrossFadeModulator(fadeInDuration, fadeOutDuration);
                break;
            case MODULATOR_TYPE_QUADRATIC:
                result = new QuadraticCrossFadeModulator(fadeInDuration, fadeOutDuration);
                break;
            case MODULATOR_TYPE_INVERT_QUADRATIC:
                result = new InvertQuadraticCrossFadeModulator(fadeInDuration, fadeOutDuration);
                break;
            case MODULATOR_TYPE_HAN_NING:
                result = new HanNingCrossFadeModulator(fadeInDuration, fadeOutDuration);

                break;
            default:
                break;
        }
        return result;
    }
}
