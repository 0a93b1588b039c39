/*
 * Writes bytes at any offset into a file through a RandomAccessFile opened read-write, which
 * creates the file when missing. open must come before writeAt, which throws otherwise, and after
 * close a later open reopens it. The methods are synchronized, so one thread's seek and write
 * cannot interleave with another's.
 */
package com.tencent.qqmusic.mediaplayer.downstream;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Writes into a file at any position, making it when missing. */
public class FileDataSink implements IDataSink {
    private final String path;
    private RandomAccessFile file;

    public FileDataSink(String path) {
        this.path = path;
    }

    @Override
    public synchronized void open() throws IOException {
        // A second open keeps the handle already open.
        if (file == null) {
            file = new RandomAccessFile(path, "rw");
        }
    }

    @Override
    public synchronized int writeAt(long position, byte[] bytes, int offset, int len) throws IOException {
        if (file == null) {
            throw new IOException("sink not opened: " + path);
        }
        file.seek(position);
        file.write(bytes, offset, len);
        return len;
    }

    @Override
    public synchronized void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }

    @Override
    public String toString() {
        return "(sink)" + path;
    }
}
