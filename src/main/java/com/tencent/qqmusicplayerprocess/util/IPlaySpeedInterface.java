package com.tencent.qqmusicplayerprocess.util;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * Gives the player process the playback speed chosen for a song.
 */
public interface IPlaySpeedInterface {

    float getPlaySpeed(SongInfomation songInfomation);
}
