package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/** Reading from a source failed; source names what was read (a URL or path, may be empty). */
public class SourceReadException extends IOException {
    private final String source;

    public SourceReadException(String message, String source) {
        super(message);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
