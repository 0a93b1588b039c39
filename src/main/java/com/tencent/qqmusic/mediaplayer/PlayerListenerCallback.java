package com.tencent.qqmusic.mediaplayer;

/**
 * Events of a BaseMediaPlayer. States are 0 idle, 1 initialized, 2 preparing, 3 prepared,
 * 4 started, 5 paused, 6 stopped, 7 completed, 8 end (released), 9 error.
 */
public interface PlayerListenerCallback {
    void onStarted(BaseMediaPlayer player);

    void onPrepared(BaseMediaPlayer player);

    void onSeekComplete(BaseMediaPlayer player, int seekPosition);

    void onCompletion(BaseMediaPlayer player);

    void onError(BaseMediaPlayer player, int what, int extra, int errorCode);

    void onStateChanged(BaseMediaPlayer player, int state);

    void onBufferingUpdate(BaseMediaPlayer player, int percent);
}
