package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/** Loaded data could not be written to its sink (the cache file). */
public class SinkWriteException extends IOException {
    public SinkWriteException(String message) {
        super(message);
    }
}
