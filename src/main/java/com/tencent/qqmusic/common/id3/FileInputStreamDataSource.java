/*
 * Serves an InputStreamDataSource from a local file through a read-only RandomAccessFile. open
 * must run before any read, seek or skip, because raf is created there. The opened flag makes
 * repeated open and close calls do nothing, so the file is opened and released once per cycle.
 */
package com.tencent.qqmusic.common.id3;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileInputStreamDataSource
        extends InputStreamDataSource
{
    @NonNull
    private final File file;
    private RandomAccessFile raf;

    private boolean opened = false;

    public FileInputStreamDataSource(@NonNull File file)
    {
        this.file = file;
    }

    @Override
    public int readRange(long curPos, long targetPos, byte[] bytes, int offset, int len) throws IOException
    {
        // The seek is skipped when the tracked position already equals the target, so sequential
        // reads cost no seek.
        if (curPos != targetPos) {
            raf.seek(targetPos);
        }
        return raf.read(bytes, offset, len);
    }

    @Override
    public void seekStream(long pos) throws IOException
    {
        raf.seek(pos);
    }

    @Override
    public void close() throws IOException
    {
        if (opened) {
            opened = false;
            raf.close();
            super.close();
        }
    }

    @Override
    protected long skipStream(long bytes) throws IOException
    {
        return raf.skipBytes((int) bytes);
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException
    {
        return FormatDetector.getAudioType(this);
    }

    @Override
    public long getSize() throws IOException
    {
        // Taken from the File itself, so the size is available even before open.
        return file.length();
    }

    @Override
    public void open() throws IOException
    {
        if (!opened) {
            opened = true;
            super.open();
            raf = new RandomAccessFile(file, "r");
        }
    }

    @Override
    public String toString()
    {
        return "(fis)" + file.getAbsolutePath();
    }
}
