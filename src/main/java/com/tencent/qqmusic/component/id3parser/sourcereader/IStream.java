package com.tencent.qqmusic.component.id3parser.sourcereader;

import java.io.IOException;

/**
 * Position-aware input stream. read, readAt, readFully, seek and skip all move the current
 * position. read(byte[]) and the offset variants always start at that position. readAt can jump
 * anywhere and continues from where it stopped. readFully does not guarantee a full buffer.
 */
public interface IStream {

    /**
     * 读取数据到指定buffer，会更新位置信息，不保证数据被读取完整
     *
     * @param buffer    数据buffer
     * @param offset    数据起始下标
     * @param maxLength 最大读取长度
     * @throws IOException
     */
    void readFully(byte[] buffer, int offset, int maxLength)
            throws IOException;

    /**
     * 输入流的长度
     *
     * @return 返回输入流的小大
     * @throws IOException
     */
    long getSize() throws IOException;

    /**
     * 读取一个字节，会更新位置信息
     *
     * @return 返回一个字节
     * @throws IOException
     */
    byte read() throws IOException;

    /**
     * 读取数据到指定buffer，会更新位置信息
     *
     * @param buffer 数据buffer
     * @return 返回实际读取长度
     * @throws IOException
     */
    int read(byte[] buffer) throws IOException;

    /**
     * 读取数据到指定buffer，会更新位置信息
     *
     * @param buffer    数据buffer
     * @param offset    数据起始下标
     * @param maxLength 最大读取长度
     * @return 返回实际读取长度
     * @throws IOException
     */
    int read(byte[] buffer, int offset, int maxLength)
            throws IOException;

    /**
     * 从指定位置读取数据，会更新位置信息
     *
     * @param pos       读取的数据的位置
     * @param buffer    数据buffer
     * @param offset    数据起始下标
     * @param maxLength 最大读取长度
     * @return 实际读取长度
     * @throws IOException
     */
    int readAt(long pos, byte[] buffer, int offset, int maxLength)
            throws IOException;

    /**
     * 更新输入流位置信息
     *
     * @param toPos 新位置
     * @throws IOException
     */
    void seek(long toPos) throws IOException;

    /**
     * 更新输入流位置信息
     *
     * @param pos 偏移数量
     * @return 返回实际跳过的字节数
     * @throws IOException
     */
    long skip(long pos) throws IOException;
}
