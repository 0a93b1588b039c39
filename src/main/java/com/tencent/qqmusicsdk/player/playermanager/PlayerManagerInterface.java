/*
 * Abstract contract for a player manager, with no state or code of its own. Callers drive playback
 * through it (play, pause, seekTo, setSpeed, setVolume, setMuted, setLooping, setPlayMode, reset,
 * release). They ask whether a song can be played (canPlay, checkSongStatus, checkUri), and they
 * read back state such as position, duration, buffering, bit rates, play state and error code.
 * Each subclass decides the units, the return codes and the order of calls it accepts.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * <p>
 * 播放器接口
 */
public abstract class PlayerManagerInterface {

    public abstract int updateProgress(boolean isReport, final int percent);

    public abstract void pause();

    public abstract void setSpeed(float speed);

    public abstract void seekTo(long timeMs);

    /**
     * canPlay gives a yes or no answer, while checkSongStatus returns an int status for the same
     * song and platform pair. What the platform values and status codes mean is left to the
     * subclass.
     */
    public abstract boolean canPlay(final SongInfomation songInfo, int platform);

    public abstract int checkSongStatus(final SongInfomation songInfo, int platform);

    public abstract void reset();

    public abstract void setPlayMode(int mode);

    public abstract void setVolume(float volume);

    public abstract void setMuted(boolean muted);

    public abstract void setSongInfo(SongInfomation songInfo);

    public abstract void release();

    public abstract int getPlayMode();

    public abstract long getDuration();

    public abstract long getCurrTime();

    public abstract long getBufferedTime();

    public abstract boolean isPrepared();

    public abstract boolean isPlaying();

    public abstract int getPlayState();

    public abstract int getErrorCode();

    public abstract int getBufferPercent();

    public abstract long getTotalBytes();

    public abstract long getStartTime();

    public abstract void setLooping(boolean looping);

    public abstract boolean isPaused();

    /**
     * The absolute flag is passed through unchanged; how msec and the returned position are
     * interpreted is left to the subclass.
     */
    public abstract long getPositionAt(int msec, boolean absolute);

    public abstract boolean checkUri(String uri);

    public abstract AudioInformation getAudioInformation();

    public abstract long getCurrentPosition();

    public abstract int play(SongInfomation songInfo, int playFrom);

    public abstract boolean isEnabled();

    public abstract int getCurrentBitRate();

    public abstract int getPlayBitRate();
}
