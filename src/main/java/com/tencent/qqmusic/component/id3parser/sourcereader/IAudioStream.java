package com.tencent.qqmusic.component.id3parser.sourcereader;

import com.tencent.qqmusic.component.id3parser.LogUtil;

import java.io.IOException;

/**
 * Keeps one logical read position for all reads. Every read goes through readAt(), which passes
 * the current position as curPos so subclasses can avoid seeking.
 */
public abstract class IAudioStream implements IStream {
    private static final String TAG = "IAudioStream";

    private boolean opened = false;
    /**
     * Reused by every read() call, so reading a single byte allocates nothing.
     */
    private byte[] singleByteBuffer = new byte[1];
    /**
     * Reset to 0 by both open() and close().
     */
    private long position;

    /**
     * 读取一个字节，会更新位置信息
     *
     * @return 返回一个字节
     * @throws IOException
     */
    @Override
    public final byte read() throws IOException {
        readAt(position, singleByteBuffer, 0, 1);
        return singleByteBuffer[0];
    }

    /**
     * 读取数据到指定buffer，会更新位置信息
     *
     * @param buffer    数据buffer
     * @param offset    数据起始下标
     * @param maxLength 最大读取长度
     * @return 返回实际读取长度
     * @throws IOException
     */
    @Override
    public final int read(byte[] buffer, int offset, int maxLength)
        throws IOException {
        return readAt(position, buffer, offset, maxLength);
    }

    /**
     * 读取数据到指定buffer，会更新位置信息
     *
     * @param buffer 数据buffer
     * @return 返回实际读取长度
     * @throws IOException
     */
    @Override
    public final int read(byte[] buffer) throws IOException {
        return readAt(position, buffer, 0, buffer.length);
    }

    protected abstract void closeSource() throws IOException;

    @Override
    public void readFully(byte[] buffer, int offset, int maxLength)
        throws IOException {
        int rd = readAt(position, buffer, offset, maxLength);
        // A short read is only logged, never thrown. The caller gets a buffer that may be partly
        // filled, as IStream documents.
        if (rd != maxLength) {
            LogUtil.logger.error(TAG, "[read2] read=" + rd + " want=" + maxLength);
        }
    }

    /**
     * 关闭输入流
     *
     * @throws IOException
     */
    public final void close() throws IOException {
        // Closing twice is harmless: the second call only logs and returns.
        if (!opened) {
            LogUtil.logger.debug(TAG, "[close] already closed " + toString());
            return;
        }

        closeSource();
        opened = false;
        position = 0;
        LogUtil.logger.debugFormat(TAG, "[close] this=%s", toString());
    }

    protected abstract void openSource() throws IOException;

    /**
     * 从newPos读取数据；curPos与newPos不同时需先定位到newPos
     */
    protected abstract int readFrom(long curPos, long newPos, byte[] bArray,
                                    int offset, int maxLen) throws IOException;

    protected abstract void seekTo(long newPos) throws IOException;

    @Override
    public long getSize() throws IOException {
        // Subclasses that do not know their length report 0.
        return 0;
    }

    protected abstract long skipBytes(long pos) throws IOException;


    /**
     * 打开一个输入流
     *
     * @throws IOException
     */
    public final void open() throws IOException {
        // Opening an already open stream closes it first, so the old source is released before
        // openSource() replaces it.
        if (!opened) {
            LogUtil.logger.debugFormat(TAG, "[open] open size=%d, this=%s", getSize(), toString());
        } else {
            close();
            LogUtil.logger.debug(TAG, "[open] already opened & reopen " + toString());
        }

        openSource();
        opened = true;
        position = 0;
    }

    /**
     * 读取数据，会更新位置信息
     *
     * @param pos       读取起始位置
     * @param buffer    数据buffer
     * @param offset    数据起始下标
     * @param maxLength 最大读取长度
     * @return 返回实际读取长度
     * @throws IOException
     */
    @Override
    public final int readAt(long pos, byte[] buffer, int offset, int maxLength)
            throws IOException {
        // The position becomes pos plus the bytes read. For example, reading 16 bytes at 100 leaves
        // 116, so a following read() passes curPos == newPos and needs no seek.
        int rd = readFrom(position, pos, buffer, offset, maxLength);
        position = pos + Math.max(rd, 0);
        return rd;
    }

    /**
     * 更新输入流位置信息
     *
     * @param toPos 新位置
     * @throws IOException
     */
    @Override
    public final void seek(long toPos) throws IOException {
        // Position is updated only after seekTo() returns, so a failed seek leaves it unchanged.
        seekTo(toPos);
        position = toPos;
    }

    /**
     * 更新输入流位置信息
     *
     * @param pos 偏移数量
     * @return 返回实际跳过的字节数
     * @throws IOException
     */
    @Override
    public final long skip(long pos) throws IOException {
        // Advances by the number of bytes actually skipped, which may be less than requested.
        long listPos = skipBytes(pos);
        position += listPos;
        return listPos;
    }
}
