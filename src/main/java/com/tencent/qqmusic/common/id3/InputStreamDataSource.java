/*
 * Adapts a positioned reader to InputStream: subclasses supply raw range reads, seeks and skips,
 * and this class keeps the logical position that read, skip and seek advance. Every read goes
 * through readAt, which passes the subclass both the current and the requested position, so the
 * subclass can skip a seek when they match.
 */
package com.tencent.qqmusic.common.id3;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;

import java.io.IOException;
import java.io.InputStream;

public abstract class InputStreamDataSource
        extends InputStream
        implements IDataSource
{
    private final byte[] singleByte = new byte[1];
    /**
     * Offset of the next sequential read; open resets it to 0, and only successful reads, skips
     * and seeks move it.
     */
    private long position;

    @CallSuper
    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException
    {
        return readAt(position, b, off, len);
    }

    @CallSuper
    @Override
    public int read(@NonNull byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    @CallSuper
    @Override
    public int read() throws IOException
    {
        int single = read(singleByte, 0, singleByte.length);
        if (single < 0) {
            return single;
        }
        // Masking maps the signed byte to the range 0 to 255, so a byte of -1 returns 255 and is
        // not mistaken for end of stream.
        return singleByte[0] & 0xFF;
    }

    protected abstract int readRange(long curPos, long targetPos, byte[] bytes, int offset, int len) throws IOException;

    @Override
    public int available() throws IOException
    {
        return (int) (getSize() - position);
    }

    protected abstract void seekStream(long pos) throws IOException;

    protected abstract long skipStream(long bytes) throws IOException;

    public final void seek(long pos) throws IOException
    {
        seekStream(pos);
        position = pos;
    }

    @CallSuper
    @Override
    public void open() throws IOException
    {
        position = 0;
    }

    @Override
    public int readAt(long position, byte[] bytes, int offset, int len) throws IOException
    {
        // The new position is the read start plus the count: reading 10 bytes at 100 leaves it at
        // 110; a result of zero or less leaves it unchanged.
        int real = readRange(this.position, position, bytes, offset, len);
        if (real > 0) {
            this.position = position + real;
        }
        return real;
    }

    @CallSuper
    @Override
    public long skip(long n) throws IOException
    {
        long real = skipStream(n);
        if (real > 0) {
            position += real;
        }
        return real;
    }
}
