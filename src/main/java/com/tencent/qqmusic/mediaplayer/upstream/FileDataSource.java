/*
 * Reads a local file by random access through one RandomAccessFile that open creates and close
 * drops. Reads and size queries throw IOException until open has run and again after close. Format
 * detection hands this source itself to FormatDetector.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads a local file. */
public class FileDataSource implements IDataSource {
    private final String path;
    private RandomAccessFile file;

    public FileDataSource(String path) {
        this.path = path;
    }

    @Override
    public synchronized void open() throws IOException {
        // Calling open again while already open keeps the existing handle rather than opening a
        // second one.
        if (file == null) {
            file = new RandomAccessFile(path, "r");
        }
    }

    @Override
    public synchronized int readAt(long position, byte[] bytes, int offset, int len) throws IOException {
        if (file == null) {
            throw new IOException("not opened: " + path);
        }
        // Seek and read share one lock, so another thread cannot move the file pointer between
        // them; at end of file read answers -1, as IDataSource expects.
        file.seek(position);
        return file.read(bytes, offset, len);
    }

    @Override
    public synchronized long getSize() throws IOException {
        if (file == null) {
            throw new IOException("not opened: " + path);
        }
        return file.length();
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        return FormatDetector.getAudioType(this);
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
        return "FileDataSource(" + path + ")";
    }
}
