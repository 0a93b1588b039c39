package com.tencent.qqmusic.mediaplayer;

/** Where the player's output goes. */
public enum AudioOutputType {
    TYPE_AUDIO_TRACK,
    TYPE_OBOE,
    TYPE_QPLAY_WIFI
}
