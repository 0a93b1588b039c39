/*
 * Plays a sequence of CommonPlayer tracks through up to three NewPlayer slots: the one playing
 * now, one prepared for the next transition, and one still fading out from the last transition.
 * addPlayer routes each track by play strategy, either into the current NewPlayer for seamless
 * play or into a fresh next NewPlayer for cross-fade and auto-mix. The NewPlayer callbacks decide,
 * under the write lock, when a transition starts, and then rotate the slots; listener
 * notifications run after the lock is released. Configuration setters store values in the base
 * class for players created later and forward them to the live current player.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.util.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MixPlayer extends NewPlayerBase implements INewPlayer {
    private final String TAG = "MixPlayer";
    /**
     * Shared by all instances so that each MixPlayer gets a distinct playerId, starting from 1 for
     * the first.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);
    private AudioOutputType audioOutputType;
    private NewPlayer.NewPlayerCallback playerCallback;
    int playerId = instanceCounter.addAndGet(1);
    private IMixPlayerCallback mixPlayerCallback = null;
    /**
     * Maps each added CommonPlayer to the NewPlayer that owns it; under the seamless strategy
     * several tracks can map to one NewPlayer.
     */
    private final ConcurrentHashMap<CommonPlayer, NewPlayer> playerMap = new ConcurrentHashMap<>();
    ReentrantReadWriteLock.ReadLock readLock;
    /**
     * Guards the three player slots: the write lock is taken wherever slots are reassigned, and
     * the read lock where code only calls into them.
     */
    ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    ReentrantReadWriteLock.WriteLock writeLock;
    // Player that is playing now
    @Nullable
    private NewPlayer currentPlayer = null;
    // Player prepared for the next cross-fade or auto-mix transition
    @Nullable
    private NewPlayer nextPlayer = null;
    // Player fading out after the last transition
    @Nullable
    private NewPlayer outgoingPlayer = null;

    public MixPlayer() {
        this.writeLock = this.rwLock.writeLock();
        this.readLock = this.rwLock.readLock();
        this.audioOutputType = AudioOutputType.TYPE_AUDIO_TRACK;
        // One callback object is shared by every NewPlayer this instance creates; each method
        // receives the calling NewPlayer, which is how transitions check that the caller is the
        // current slot.
        this.playerCallback = new NewPlayer.NewPlayerCallback() {

            @Override
            public void onPrepareNextPlayer(NewPlayer newPlayer) {
                // A NewPlayer asking for its next track is reported to the listener as onPlayEnd.
                if (MixPlayer.this.mixPlayerCallback != null) {
                    MixPlayer.this.mixPlayerCallback.onPlayEnd();
                }
            }

            @Override
            public void onPlayerFinished(NewPlayer newPlayer, CommonPlayer commonPlayer, long position, long duration) {
                // Finished events reach the listener as onPlayProgress, carrying the position and
                // duration passed in.
                if (MixPlayer.this.mixPlayerCallback != null) {
                    MixPlayer.this.mixPlayerCallback.onPlayProgress(commonPlayer, position, duration);
                }
            }

            @Override
            public void onTrackInfoReady(NewPlayer newPlayer, CommonPlayer commonPlayer, boolean success, long timeMs) {
                if (MixPlayer.this.mixPlayerCallback != null) {
                    MixPlayer.this.mixPlayerCallback.onStateChanged(commonPlayer, success, timeMs);
                }
            }

            @Override
            public void onPlayStarted(NewPlayer newPlayer) {
                // A start reported by the next-slot player, which is only being prepared, does not
                // trigger notifyPlaying.
                if (newPlayer != MixPlayer.this.nextPlayer) {
                    newPlayer.notifyPlaying();
                }
            }

            @Override
            public boolean shouldStartCrossFade(NewPlayer newPlayer, CommonPlayer commonPlayer) {
                boolean started;
                long startTime;
                try {
                    MixPlayer.this.writeLock.lock();
                    // A cross-fade begins only when the caller is the current player and a next
                    // player exists whose getCurrentState() returns 3; otherwise nothing changes
                    // and false is returned.
                    if (newPlayer != MixPlayer.this.currentPlayer || MixPlayer.this.nextPlayer == null || MixPlayer.this.nextPlayer.getCurrentState() != 3) {
                        started = false;
                        startTime = 0;
                    } else {
                        Logger.info(MixPlayer.this.TAG, "onStartCrossFade start cross fade");
                        long remainingTime = MixPlayer.this.currentPlayer.getRemainingTime();
                        // Both fade calls get the current player's remaining time, so the two
                        // curves are given the same length.
                        MixPlayer.this.currentPlayer.startFadeOut(remainingTime);
                        MixPlayer.this.nextPlayer.startFadeIn(remainingTime, 0);
                        // Slot rotation releases the player still fading out from the previous
                        // transition. Current then becomes outgoing and next becomes current. The
                        // next slot is emptied so a later addPlayer can fill it.
                        MixPlayer.this.releasePlayer(MixPlayer.this.outgoingPlayer);
                        MixPlayer.this.outgoingPlayer = MixPlayer.this.currentPlayer;
                        MixPlayer.this.currentPlayer = MixPlayer.this.nextPlayer;
                        MixPlayer.this.nextPlayer = null;
                        // The start time is read from newPlayer, the player that was current
                        // before the rotation, not from the new current one.
                        startTime = newPlayer.getCrossFadeStartTime();
                        started = true;
                    }
                } finally {
                    MixPlayer.this.writeLock.unlock();
                }
                // The listener is called after the lock is released, so its code does not run
                // while the slots are locked. A start time of 0 from the player is replaced by the
                // current wall-clock time.
                if (started && MixPlayer.this.mixPlayerCallback != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (startTime == 0) {
                        startTime = currentTimeMillis;
                    }
                    MixPlayer.this.mixPlayerCallback.onCrossFadeStart(commonPlayer, startTime, currentTimeMillis);
                }
                return started;
            }

            @Override
            public boolean shouldStartAutoMix(NewPlayer newPlayer, CommonPlayer commonPlayer, long interval, long playerBufferTimeMs) {
                boolean started;
                long startTime;
                try {
                    MixPlayer.this.writeLock.lock();
                    // Besides the checks a cross-fade makes, auto-mix also needs a working track
                    // on the current player, positive out and in-cross times, and a next player in
                    // state 3.
                    if (newPlayer != MixPlayer.this.currentPlayer || MixPlayer.this.nextPlayer == null) {
                        started = false;
                        startTime = 0;
                    } else {
                        CommonPlayer workingPlayer = MixPlayer.this.currentPlayer.getWorkingPlayer();
                        if (workingPlayer == null) {
                            startTime = 0;
                            started = false;
                        } else {
                            long autoMixOutTime = MixPlayer.this.currentPlayer.getAutoMixOutTime();
                            long autoMixInCrossTime = MixPlayer.this.nextPlayer.getAutoMixInCrossTime();
                            // interval must fit in the part of the track after the out point: with
                            // a duration of 200000 and an out time of 190000, any interval above
                            // 10000 declines the mix.
                            if (autoMixOutTime <= 0 || autoMixInCrossTime <= 0 || interval > workingPlayer.getDuration() - autoMixOutTime) {
                                startTime = 0;
                                started = false;
                            } else {
                                Logger.debug(MixPlayer.this.TAG, "onStartAutoMix interval = " + interval + " playerBufferTimeMs = " + playerBufferTimeMs + " nextAutoMixInCrossTime = " + autoMixInCrossTime + " curAutoMixOutTime = " + autoMixOutTime);
                                if (MixPlayer.this.nextPlayer.getCurrentState() != 3) {
                                    startTime = 0;
                                    started = false;
                                } else {
                                    Logger.info(MixPlayer.this.TAG, "onStartAutoMix start auto mix");
                                    long remainingTime = MixPlayer.this.currentPlayer.getRemainingTime();
                                    MixPlayer.this.currentPlayer.startFadeOut(remainingTime);
                                    // The fade-in uses the next player's in-cross time. Its second
                                    // argument is the buffered time minus 120 ms, clamped at zero:
                                    // 300 gives 180, and 100 gives 0.
                                    MixPlayer.this.nextPlayer.startFadeIn(autoMixInCrossTime, Math.max(playerBufferTimeMs - 120, 0));
                                    MixPlayer.this.releasePlayer(MixPlayer.this.outgoingPlayer);
                                    MixPlayer.this.outgoingPlayer = MixPlayer.this.currentPlayer;
                                    MixPlayer.this.currentPlayer = MixPlayer.this.nextPlayer;
                                    MixPlayer.this.nextPlayer = null;
                                    startTime = newPlayer.getAutoMixStartTime();
                                    started = true;
                                }
                            }
                        }
                    }
                } finally {
                    MixPlayer.this.writeLock.unlock();
                }
                if (started && MixPlayer.this.mixPlayerCallback != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (startTime == 0) {
                        startTime = currentTimeMillis;
                    }
                    MixPlayer.this.mixPlayerCallback.onAutoMixStart(commonPlayer, startTime, currentTimeMillis);
                }
                return started;
            }
        };
    }

    /**
     * Each new NewPlayer starts with every setting stored in the base class, so a later setting
     * reaches next and outgoing players only where a setter forwards to them, as
     * setCrossFadeModulatorType does.
     */
    private NewPlayer createPlayer() {
        NewPlayer newPlayer = new NewPlayer(this.playerCallback, this.audioOutputType);
        newPlayer.setPlayStrategy(this.playStrategy);
        newPlayer.setBufferSize(this.bufferSize);
        applySeamlessConfig(newPlayer);
        applyCrossFadeConfig(newPlayer);
        applyAutoMixConfig(newPlayer);
        return newPlayer;
    }

    private void applyAutoMixConfig(NewPlayer newPlayer) {
        if (newPlayer != null) {
            newPlayer.setAutoMixPreLoadTime(this.autoMixPreloadTimeMs, this.autoMixPrepareNextMixTimeMs);
        }
    }

    private void applyCrossFadeConfig(NewPlayer newPlayer) {
        if (newPlayer != null) {
            newPlayer.setCrossFadeAndPreloadTime(this.crossFadeTimeMs, this.crossFadePreloadTimeMs, this.crossFadeExtraTimeMs);
            newPlayer.setCrossFadeModulatorType(this.crossFadeModulatorType);
        }
    }

    private void applySeamlessConfig(NewPlayer newPlayer) {
        if (newPlayer != null) {
            newPlayer.setSeamlessPreLoadGap(this.seamlessPreLoadMaxGapMs, this.seamlessPreLoadMinGapMs);
            newPlayer.setSeamlessEmptyFrameRemove(this.seamlessEndEmptyFrameRemoveTimeMs, this.seamlessEmptyCheckTimeMs);
            newPlayer.setStartEmptyFrameRemoveTime(this.startEmptyFrameRemoveTimeMs);
            newPlayer.setSilenceThresholdDb(this.silenceThresholdDb);
        }
    }

    private void releasePlayer(NewPlayer newPlayer) {
        if (newPlayer != null) {
            newPlayer.release();
        }
    }

    @Override
    public void setSilenceThresholdDb(float thresholdDb) {
        // Same pattern as the next four setters: store the value for players created later, then
        // forward it to the current player only, so next and outgoing players keep the value they
        // were created with.
        super.setSilenceThresholdDb(thresholdDb);
        try {
            this.readLock.lock();
            if (this.currentPlayer != null) {
                this.currentPlayer.setSilenceThresholdDb(thresholdDb);
            }
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public void setSeamlessEmptyFrameRemove(long timeMs, int emptyCheckTime) {
        super.setSeamlessEmptyFrameRemove(timeMs, emptyCheckTime);
        try {
            this.readLock.lock();
            if (this.currentPlayer != null) {
                this.currentPlayer.setSeamlessEmptyFrameRemove(timeMs, emptyCheckTime);
            }
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public void setSeamlessPreLoadGap(long preLoadMaxGapInMs, long preloadMinGapInMs) {
        super.setSeamlessPreLoadGap(preLoadMaxGapInMs, preloadMinGapInMs);
        try {
            this.readLock.lock();
            if (this.currentPlayer != null) {
                this.currentPlayer.setSeamlessPreLoadGap(preLoadMaxGapInMs, preloadMinGapInMs);
            }
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public void setStartEmptyFrameRemoveTime(long timeMs) {
        super.setStartEmptyFrameRemoveTime(timeMs);
        try {
            this.readLock.lock();
            if (this.currentPlayer != null) {
                this.currentPlayer.setStartEmptyFrameRemoveTime(timeMs);
            }
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public void setBufferSize(int size) {
        super.setBufferSize(size);
        try {
            this.readLock.lock();
            if (this.currentPlayer != null) {
                this.currentPlayer.setBufferSize(size);
            }
        } finally {
            this.readLock.unlock();
        }
    }

    /**
     * Read only by createPlayer, so the new type applies to NewPlayers created after this call.
     */
    public void setAudioOutputType(AudioOutputType type) {
        Logger.info(TAG, "setAudioOutputType mAudioOutputType = " + this.audioOutputType + " type = " + type);
        this.audioOutputType = type;
    }

    public void setMixPlayerCallback(IMixPlayerCallback callback) {
        this.mixPlayerCallback = callback;
    }

    @Override
    public boolean addPlayer(@NonNull CommonPlayer commonPlayer, long startPosition, int mode) {
        Logger.info(TAG, "addPlayer mPlayerID = " + this.playerId + " CommonPlayer Id = " + commonPlayer.playerId);
        try {
            this.writeLock.lock();
            boolean added = false;
            // With no current player, the track always starts a new current player, whatever the
            // strategy.
            if (this.currentPlayer == null) {
                this.currentPlayer = createPlayer();
                added = this.currentPlayer.addPlayer(commonPlayer, startPosition, mode);
                if (added) {
                    this.playerMap.put(commonPlayer, this.currentPlayer);
                }
            } else if (PlayStrategy.PLAY_STRATEGY_SEAMLESS == this.playStrategy) {
                added = this.currentPlayer.addPlayer(commonPlayer, startPosition, mode);
                if (added) {
                    this.playerMap.put(commonPlayer, this.currentPlayer);
                }
            } else if (PlayStrategy.PLAY_STRATEGY_CROSS_FADE == this.playStrategy || PlayStrategy.PLAY_STRATEGY_AUTO_MIX == this.playStrategy) {
                // Only one next player is kept: any pending one is released before a new one is
                // created for this track.
                if (this.nextPlayer != null) {
                    this.nextPlayer.release();
                    this.nextPlayer = null;
                }
                this.nextPlayer = createPlayer();
                added = this.nextPlayer.addPlayer(commonPlayer, startPosition, mode);
                if (added) {
                    this.playerMap.put(commonPlayer, this.nextPlayer);
                }
            }
            // Stays false when no branch matches, such as PLAY_STRATEGY_NONE with a current
            // player, or when the NewPlayer rejects the track.
            return added;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public boolean addPlayerWithDefaults(@NonNull CommonPlayer commonPlayer) {
        return addPlayer(commonPlayer, 0, 0);
    }

    @Override
    public boolean removePlayer(@NonNull CommonPlayer commonPlayer) {
        Logger.info(TAG, "removePlayer mPlayerID = " + this.playerId + " CommonPlayer Id = " + commonPlayer.playerId);
        try {
            this.writeLock.lock();
            // An unknown track is ignored, and the method returns true either way.
            NewPlayer newPlayer = this.playerMap.get(commonPlayer);
            if (newPlayer != null) {
                newPlayer.removePlayer(commonPlayer);
                // Removing the key first matters: playerMap.contains, a ConcurrentHashMap method
                // that searches values, must no longer see this track's own entry.
                this.playerMap.remove(commonPlayer);
                // Release the NewPlayer once no CommonPlayer maps to it any more
                if (!this.playerMap.contains(newPlayer)) {
                    newPlayer.release();
                    if (newPlayer == this.outgoingPlayer) {
                        this.outgoingPlayer = null;
                    } else if (newPlayer == this.nextPlayer) {
                        this.nextPlayer = null;
                    } else if (newPlayer == this.currentPlayer) {
                        // Losing the current player promotes the prepared next one, so a
                        // cross-fade or auto-mix queue still has a player to play.
                        this.currentPlayer = this.nextPlayer;
                        this.nextPlayer = null;
                    }
                }
            }
            return true;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public void release() {
        // Every slot is released and cleared, so a later addPlayer starts a new current player.
        Logger.info(TAG, "release mPlayerID = " + this.playerId);
        try {
            this.writeLock.lock();
            releasePlayer(this.currentPlayer);
            this.currentPlayer = null;
            releasePlayer(this.outgoingPlayer);
            this.outgoingPlayer = null;
            releasePlayer(this.nextPlayer);
            this.nextPlayer = null;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            this.readLock.lock();
            // Position and duration come from the current player only, and are 0 when there is
            // none.
            return this.currentPlayer == null ? 0 : this.currentPlayer.getCurrentPosition();
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public long getDuration() {
        try {
            this.readLock.lock();
            return this.currentPlayer == null ? 0 : this.currentPlayer.getDuration();
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public boolean setAutoMixPreLoadTime(int preloadTimeMs, int prepareNextMixTimeMs) {
        // A rejected value leaves both the stored settings and the current player untouched and
        // returns false. Otherwise the result is the current player's, or true when there is no
        // current player.
        boolean autoMixPreLoadTime = super.setAutoMixPreLoadTime(preloadTimeMs, prepareNextMixTimeMs);
        if (autoMixPreLoadTime) {
            try {
                this.readLock.lock();
                if (this.currentPlayer != null) {
                    autoMixPreLoadTime = this.currentPlayer.setAutoMixPreLoadTime(preloadTimeMs, prepareNextMixTimeMs);
                }
            } finally {
                this.readLock.unlock();
            }
        }
        return autoMixPreLoadTime;
    }

    @Override
    public boolean setAutoMixTime(long outTimeMs, int outCrossTimeMs) {
        try {
            this.writeLock.lock();
            // Unlike the other setters, this one stores nothing in the base class. It applies to
            // the current player only, and when there is none the values are dropped and false is
            // returned.
            if (this.currentPlayer == null) {
                return false;
            }
            this.currentPlayer.setAutoMixTime(outTimeMs, outCrossTimeMs);
        } finally {
            this.writeLock.unlock();
        }
        return true;
    }

    @Override
    public boolean setCrossFadeAndPreloadTime(long fadeTimeMs, long preloadTimeMs, long extraTimeMs) {
        // Same accept-then-forward rule as setAutoMixPreLoadTime.
        boolean crossFadeAndPreloadTime = super.setCrossFadeAndPreloadTime(fadeTimeMs, preloadTimeMs, extraTimeMs);
        if (crossFadeAndPreloadTime) {
            try {
                this.readLock.lock();
                if (this.currentPlayer != null) {
                    crossFadeAndPreloadTime = this.currentPlayer.setCrossFadeAndPreloadTime(fadeTimeMs, preloadTimeMs, extraTimeMs);
                }
            } finally {
                this.readLock.unlock();
            }
        }
        return crossFadeAndPreloadTime;
    }

    @Override
    public void setCrossFadeModulatorType(CrossFadeModulatorType type) {
        // The modulator type is the one setting forwarded to all three slots, so the outgoing and
        // next players receive it too.
        super.setCrossFadeModulatorType(type);
        try {
            this.readLock.lock();
            if (this.currentPlayer != null) {
                this.currentPlayer.setCrossFadeModulatorType(type);
            }
            if (this.outgoingPlayer != null) {
                this.outgoingPlayer.setCrossFadeModulatorType(type);
            }
            if (this.nextPlayer != null) {
                this.nextPlayer.setCrossFadeModulatorType(type);
            }
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public void setPlayStrategy(PlayStrategy strategy) {
        // A new strategy changes how later addPlayer calls route tracks and what the current
        // player is told; any existing next or outgoing players keep theirs.
        super.setPlayStrategy(strategy);
        try {
            this.readLock.lock();
            if (this.currentPlayer != null) {
                this.currentPlayer.setPlayStrategy(strategy);
            }
        } finally {
            this.readLock.unlock();
        }
    }
}
