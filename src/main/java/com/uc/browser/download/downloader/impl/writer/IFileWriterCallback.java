/*
 * Reports the bytes written for each buffer, an I/O error with a code and text, or completion.
 */
package com.uc.browser.download.downloader.impl.writer;

/**
 * 文件写入的结果
 */
public interface IFileWriterCallback {
    void onBufferWrote(int length);

    void onFileIoError(int errorCode, String errorMessage);

    void onFileIoComplete();
}
