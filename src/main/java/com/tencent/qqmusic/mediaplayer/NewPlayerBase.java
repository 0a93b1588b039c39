/*
 * Holds the playback configuration shared by player implementations: strategy, buffer size,
 * silence threshold, seamless, cross-fade and auto-mix timings, and the fade curve type. Setters
 * only store values, after validation for the preload and cross-fade timings, and subclasses read
 * the protected fields or override setters to pass values on. Position and duration are left to
 * subclasses.
 */
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.util.Logger;

public abstract class NewPlayerBase {
    private final String TAG = "NewPlayerBase";
    protected long autoMixInTimeMs = 0;
    protected int autoMixInCrossTimeMs = 0;
    protected int autoMixOutCrossTimeMs = 0;
    protected int autoMixPrepareNextMixTimeMs = 0;
    protected int autoMixPreloadTimeMs = 0;
    protected long autoMixOutTimeMs = 0;
    protected int bufferSize = 0;
    protected CrossFadeModulatorType crossFadeModulatorType = CrossFadeModulatorType.MODULATOR_TYPE_LINEAR;
    protected long crossFadeExtraTimeMs = 0;
    protected long crossFadePreloadTimeMs = 0;
    protected long crossFadeTimeMs = 0;
    protected int pendingFlag = 0;
    protected PlayStrategy playStrategy = PlayStrategy.PLAY_STRATEGY_NONE;
    protected int seamlessEmptyCheckTimeMs = 0;
    protected long seamlessEndEmptyFrameRemoveTimeMs = 0;
    protected long seamlessPreLoadMaxGapMs = 0;
    protected long seamlessPreLoadMinGapMs = 0;
    protected float silenceThresholdDb = -45.0f;
    protected long startEmptyFrameRemoveTimeMs = 0;

    public void setSilenceThresholdDb(float thresholdDb) {
        this.silenceThresholdDb = thresholdDb;
    }

    public void setSeamlessEmptyFrameRemove(long timeMs, int emptyCheckTime) {
        // These values are stored without range checks, unlike the preload and cross-fade setters.
        Logger.info(TAG, "setSeamlessEndEmptyFrameRemoveTimeMs time = " + timeMs + " emptyCheckTime = " + emptyCheckTime);
        this.seamlessEndEmptyFrameRemoveTimeMs = timeMs;
        this.seamlessEmptyCheckTimeMs = emptyCheckTime;
    }

    public void setSeamlessPreLoadGap(long preLoadMaxGapInMs, long preloadMinGapInMs) {
        Logger.info(TAG, "setSeamlessPreLoadGapInMs preLoadMaxGapInMs = " + preLoadMaxGapInMs + " preloadMinGapInMs = " + preloadMinGapInMs);
        this.seamlessPreLoadMaxGapMs = preLoadMaxGapInMs;
        this.seamlessPreLoadMinGapMs = preloadMinGapInMs;
    }

    public void setStartEmptyFrameRemoveTime(long timeMs) {
        Logger.info(TAG, "setStartEmptyFrameRemoveTimeMs time = " + timeMs);
        this.startEmptyFrameRemoveTimeMs = timeMs;
    }

    public void setBufferSize(int size) {
        this.bufferSize = size;
    }

    /**
     * The auto-mix getters widen int fields to long. getAutoMixInTime and getAutoMixInCrossTime
     * read fields that no setter in this class writes, so they stay 0 unless a subclass sets them.
     */
    public long getAutoMixInCrossTime() {
        return this.autoMixInCrossTimeMs;
    }

    public long getAutoMixInTime() {
        return this.autoMixInTimeMs;
    }

    public long getAutoMixOutCrossTime() {
        return this.autoMixOutCrossTimeMs;
    }

    public long getAutoMixOutTime() {
        return this.autoMixOutTimeMs;
    }

    public abstract long getCurrentPosition();

    public PlayStrategy getPlayStrategy() {
        return this.playStrategy;
    }

    public abstract long getDuration();

    public boolean setAutoMixPreLoadTime(int preloadTimeMs, int prepareNextMixTimeMs) {
        Logger.info(TAG, "setAutoMixPreLoadTimeInMs autoMixPreloadTimeMs = " + preloadTimeMs + " autoMixPrepareNextMixTimeMs = " + prepareNextMixTimeMs);
        // Rejects a preload time of 0 or less and a negative prepare time, keeping the previous
        // pair. A prepare time of 0 is valid, so (500, 0) is stored while (0, 500) is not.
        if (preloadTimeMs <= 0 || prepareNextMixTimeMs < 0) {
            return false;
        }
        this.autoMixPreloadTimeMs = preloadTimeMs;
        this.autoMixPrepareNextMixTimeMs = prepareNextMixTimeMs;
        return true;
    }

    /**
     * No validation: any values, including negative ones, are stored and true is always returned.
     */
    public boolean setAutoMixTime(long outTimeMs, int outCrossTimeMs) {
        Logger.info(TAG, "setAutoMixTime autoMixOutTimeMs = " + outTimeMs + " autoMixOutCrossTimeMs " + outCrossTimeMs);
        this.autoMixOutTimeMs = outTimeMs;
        this.autoMixOutCrossTimeMs = outCrossTimeMs;
        return true;
    }

    public boolean setCrossFadeAndPreloadTime(long fadeTimeMs, long preloadTimeMs, long extraTimeMs) {
        Logger.info(TAG, "setCrossFadeAndPreloadTimeInMs crossFadeTimeInMs = " + fadeTimeMs + " crossFadePreLoadTimeInMs = " + preloadTimeMs);
        // The fade time must be positive, while preload and extra times may be 0. A rejected call
        // changes none of the three values, so (3000, 0, 0) is stored and (0, 1000, 0) returns
        // false.
        if (fadeTimeMs <= 0 || preloadTimeMs < 0 || extraTimeMs < 0) {
            return false;
        }
        this.crossFadeTimeMs = fadeTimeMs;
        this.crossFadePreloadTimeMs = preloadTimeMs;
        this.crossFadeExtraTimeMs = extraTimeMs;
        return true;
    }

    public void setCrossFadeModulatorType(CrossFadeModulatorType type) {
        // A null type is ignored, and setting the same type again does nothing, not even a log
        // line.
        if (type != null && this.crossFadeModulatorType != type) {
            Logger.info(TAG, "setCrossFadeModulatorType mCrossFadeModulatorType = " + this.crossFadeModulatorType + " type = " + type);
            this.crossFadeModulatorType = type;
        }
    }

    public void setPlayStrategy(PlayStrategy strategy) {
        // Same null and no-change rule as setCrossFadeModulatorType.
        if (strategy != null && this.playStrategy != strategy) {
            Logger.info(TAG, "setPlayStrategy mCurPlayStrategy = " + this.playStrategy + " strategy = " + strategy);
            this.playStrategy = strategy;
        }
    }
}
