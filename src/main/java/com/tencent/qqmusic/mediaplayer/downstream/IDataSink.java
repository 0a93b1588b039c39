package com.tencent.qqmusic.mediaplayer.downstream;

import java.io.Closeable;
import java.io.IOException;

/** Random-access writing of a song's bytes. */
public interface IDataSink extends Closeable {
    void open() throws IOException;

    /** Writes len bytes at the position; answers the count written. */
    int writeAt(long position, byte[] bytes, int offset, int len) throws IOException;
}
