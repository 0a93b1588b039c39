package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

import java.io.Closeable;
import java.io.IOException;

/** Random-access bytes of one song for the decoders. */
public interface IDataSource extends Closeable {
    void open() throws IOException;

    /** Reads up to len bytes at the position; answers the count, or -1 at the end. */
    int readAt(long position, byte[] bytes, int offset, int len) throws IOException;

    /** Total length in bytes, or -1 when unknown. */
    long getSize() throws IOException;

    AudioFormat.AudioType getAudioType() throws IOException;
}
