/*
 * Gives a player wrapper the shared start, pause, resume, stop and close handling built around
 * mPlayer. Each lifecycle method calls the base class first, then forwards to mPlayer when it is
 * set, acquiring or releasing the wake lock around it. onPrepared chooses between onPause and
 * onPlay from pausePending. playStartTime is stamped when play reaches mPlayer and, with
 * bufferStartTime, gives the buffer time. Several reporting methods return fixed values.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.PlayEventListener;
import com.tencent.qqmusicsdk.protocol.PlayDefine;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

public abstract class NormalPlayer extends APlayerBase {
    private static final String TAG = "NormalPlayer";

    /**
     * Returned unchanged by getSBTime; nothing in this class assigns it, so it stays 0 unless a
     * subclass sets it.
     */
    protected int seekBarTime;

    /**
     * Wall-clock milliseconds, set in onPlay; 0 means play has not reached mPlayer yet, which
     * makes getBufferTime return 0.
     */
    protected long playStartTime = 0;

    /**
     * Never assigned in this class, so it stays 0 unless a subclass sets it.
     */
    protected long bufferStartTime = 0;

    public NormalPlayer(@NonNull Context ctx,
                        @NonNull SongInfomation mSongInfo,
                        int mode, @NonNull String speed,
                        PlayEventListener playEventListener,
                        float volumeBalance) {
        super(ctx, mSongInfo, mode,  speed, playEventListener, volumeBalance);
    }

    @Override
    protected void retryDownload() {
    }

    @Override
    protected void onClose(boolean release) {
        super.onClose(release);
        // onStop runs before the final player call, so a close also goes through the stop sequence
        // and its state check.
        if (mPlayer != null) {
            onStop();
            mPlayer.C();
        }
        // The wake lock is released only for a releasing close; mContext below is cleared on every
        // close.
        if (release) {
            releaseWakeLock();
        }
        mContext = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayer != null) {
            // 0 is the idle state
            if (getPlayState() != PlayDefine.PlayState.MEDIAPLAYER_STATE_IDLE) {
                mPlayer.d0();
            }
            // This call runs in every state; only the call above is skipped when idle.
            mPlayer.E();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.y();
        }
        // Released even when mPlayer is null, so a pause always drops the wake lock.
        releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
        if (mPlayer != null) {
            mPlayer.a0();
        }
    }

    @Override
    protected long getBufferTime() {
        // Example: play stamped at 5000 ms and buffering at 3200 ms gives 1800. If play was never
        // stamped or came before buffering, the result is 0.
        if (playStartTime > bufferStartTime) {
            return playStartTime - bufferStartTime;
        }
        return 0;
    }

    @Override
    public int isHiJacked() {
        return 0;
    }

    @Override
    public int getRetry() {
        return 0;
    }

    @Override
    protected void pauseRealTime() {
        super.pauseRealTime();
        if (mPlayer != null) {
            mPlayer.z();
        }
        releaseWakeLock();
    }

    @Override
    public long getPlayTime() {
        return getCurrTime();
    }

    @Override
    public int getSBTime() {
        return seekBarTime;
    }

    @Override
    protected long getTotalLen() {
        // Fixed at 100 whatever the song.
        return 100;
    }

    @Override
    protected long getDuration() {

        // IDLE, END and STOPPED all return 0 before mPlayer is touched.
        int playState = getPlayState();
        if (playState == PlayDefine.PlayState.MEDIAPLAYER_STATE_IDLE) {
            MLog.warn(TAG, "getDuration return 0, since is IDLE");
            return 0;
        }
        if (playState == PlayDefine.PlayState.MEDIAPLAYER_STATE_END) {
            MLog.warn(TAG, "getDuration return 0, since is END");
            return 0;
        }
        if (playState == PlayDefine.PlayState.MEDIAPLAYER_STATE_STOPPED) {
            MLog.warn(TAG, "getDuration return 0, since is STOP");
            return 0;
        }

        if (mPlayer == null) {
            MLog.warn(TAG, "getDuration return 0, since mPlayer is null");
            return 0;
        }

        long duration = 0;
        try {
            duration = mPlayer.m();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/NormalPlayer", "getDuration");
            MLog.errorThrowable(TAG, "getDuration failed", e);
            duration = 0;
        }

        // A 0 from the player or from the caught exception falls back to the song info duration,
        // which may itself be 0.
        if (duration == 0) {
            MLog.warn(TAG, "getDuration return songInfo duration, since player.getDuration failed");
            duration = mCurSongInfo.getDuration();
        }

        return duration;
    }

    @Override
    public void collectPlayerInfo(@NonNull APlayer.Collectable.PlayerInfoCollector collector) {

    }

    @Override
    public void collectErrorUpload(@NonNull APlayer.Collectable.ErrorUploadCollector collector) {

    }

    @Override
    protected boolean onPrepared() {

        super.onPrepared();

        // When pausePending is set, the prepared player is paused instead of started; either way
        // the method reports success.
        if (pausePending.get()) {
            onPause();
        } else {
            onPlay();
        }

        return true;
    }

    @Override
    protected void onPlay() {

        super.onPlay();

        acquireWakeLock();
        if (mPlayer != null) {
            mPlayer.a0();
            // Stamped only when mPlayer exists, so getBufferTime stays 0 without a player.
            this.playStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void handleExit() {
        super.handleExit();
    }
}
