package com.tencent.qqmusic.mediaplayer;

/**
 * The volume curve of a cross fade between startTime and endTime (ms of the decoded stream):
 * fadeInVolume rises from 0 to 1, fadeOutVolume falls from 1 to 0.
 */
abstract class CrossFadeModulatorBase {
    final long startTime;
    final long endTime;

    CrossFadeModulatorBase(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public abstract float fadeInVolume(long time);

    public abstract float fadeOutVolume(long time);
}
