package com.tencent.qqmusic.mediaplayer.perf;

/** Takes the state of the player's parts for an error report. */
public interface ErrorUploadCollector {
    void putString(String key, String value);
}
