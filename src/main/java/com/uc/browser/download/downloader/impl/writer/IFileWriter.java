/*
 * File writer contract: init at a start position with a callback, then write buffers, seek and
 * close. getErrorMessage gives the error text.
 */
package com.uc.browser.download.downloader.impl.writer;

import com.uc.browser.download.downloader.impl.data.Buffer;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件写入器；init 返回 0 表示成功，否则为错误码
 */
public interface IFileWriter {
    int init(File file, long startPos, IFileWriterCallback callback);

    boolean write(Buffer data);

    void seek(long position) throws IOException;

    void close();

    String getErrorMessage();
}
