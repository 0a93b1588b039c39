package com.tencent.qqmusic.mediaplayer;

/**
 * What a CommonPlayer asks of the seamless player that runs it: each call acts only when the
 * player is the one playing.
 */
public interface PlayerDelegate {
    void setVolumeIfWorking(CommonPlayer player, float leftVolume, float rightVolume);

    void seekIfWorking(CommonPlayer player, int seekPos);

    void pauseIfWorking(CommonPlayer player);

    void suspendIfWorking(CommonPlayer player);

    long getPosition(CommonPlayer player);

    void startIfWorking(CommonPlayer player);

    void flashbackIfWorking(CommonPlayer player);

    void stopIfWorking(CommonPlayer player);

    void releaseWithoutCheck(CommonPlayer player);

    void resetIfWorking(CommonPlayer player);

    int getStateIfWorking(CommonPlayer player);

    /** Head silence skipped of the working song, in ms. */
    long getContStartSkipTime();
}
