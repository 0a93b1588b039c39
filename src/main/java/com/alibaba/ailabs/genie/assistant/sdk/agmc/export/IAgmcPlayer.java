/*
 * Playback contract for media items: a caller hands an AgmcMediaItem to playItem, then drives
 * pause, resume, seek, stop and release, reads position, duration and buffering, and adjusts
 * shuffle, speed, per-channel volume, equalizer bands and the shown media info.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc.export;

public interface IAgmcPlayer {

    /**
     * Commands passed to sendControl, each paired with a free-form info string.
     */
    public enum MusicControlType {
        MUSIC_CONTROL_NEXT,
        MUSIC_CONTROL_PREVIOUS,
        MUSIC_CONTROL_ADD_FAVORITE,
        MUSIC_CONTROL_CANCEL_FAVORITE,
        MUSIC_CONTROL_REFRESH,
        MUSIC_CONTROL_SET_PLAY_MODE,
        MUSIC_CONTROL_SET_QUALITY,
    }

    void playItem(AgmcMediaItem mediaItem) throws IllegalStateException;

    void pause2() throws IllegalStateException;

    void resume() throws IllegalStateException;

    void seekTo2(long timeInMillis) throws IllegalStateException;

    long getCurrentPosition2();

    boolean isPlaying2();

    void stop2() throws IllegalStateException;

    void release2();

    boolean isBuffering();

    long getBufferedPosition();

    boolean setShuffle(boolean enable);

    void setSpeed(float speed) throws IllegalStateException;

    long getDuration2();

    void setChannelVolume(int channel, float volume);

    void updateMediaInfo(String title, String artist, boolean favorite);

    void sendControl(MusicControlType cmd, String info);

    void setEqualizerBand(int equalizerIndex, float gainValue, float volume) throws IllegalStateException;
}
