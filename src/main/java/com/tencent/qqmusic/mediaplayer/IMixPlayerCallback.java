/*
 * Receives MixPlayer events: the start of an auto-mix or cross-fade with its start and current
 * wall-clock milliseconds, plus play-end, progress and per-track state updates.
 */
package com.tencent.qqmusic.mediaplayer;

public interface IMixPlayerCallback {
    void onAutoMixStart(CommonPlayer commonPlayer, long startTime, long currentTime);

    void onCrossFadeStart(CommonPlayer commonPlayer, long startTime, long currentTime);

    void onPlayEnd();

    void onPlayProgress(CommonPlayer commonPlayer, long position, long duration);

    void onStateChanged(CommonPlayer commonPlayer, boolean success, long timeMs);
}
