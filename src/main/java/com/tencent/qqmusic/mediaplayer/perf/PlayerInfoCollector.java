package com.tencent.qqmusic.mediaplayer.perf;

/** Takes facts of one play (keys of PlayInfoStatics) for the play report. */
public interface PlayerInfoCollector {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);
}
