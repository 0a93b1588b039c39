/*
 * Writes downloaded data to a file at a chosen start offset, doing the disk writes and the final
 * close on the shared download I/O thread rather than on the caller's thread. The caller runs init
 * first, which opens the file and seeks to the start position, then passes buffers to write. Each
 * buffer is tagged with this writer as its process-data callback and posted to the I/O thread, and
 * onProcessData then writes its bytes and returns the buffer to the pool. close posts a task that
 * closes the file and reports completion through the callback. The first write error is reported
 * once, and any later buffers are dropped.
 */
package com.uc.browser.download.downloader.impl.writer;

import android.system.ErrnoException;
import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.data.Buffer;
import com.uc.browser.download.downloader.impl.data.BufferPool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AsyncFileWriter implements IFileWriter, Buffer.ProcessDataCallback {

    /**
     * A single I/O thread instance is shared, so writes and the close for this file run on that
     * thread alongside any other tasks posted to it.
     */
    private DownloadFileIoThread mIoThread = DownloadFileIoThread.getInstance();
    /**
     * Holds the message of the last init or write failure and starts empty, so getErrorMessage
     * never returns null.
     */
    private String               mErrorMessage = "";
    /**
     * Set only on the I/O thread once the file has been closed; write and onProcessData read it to
     * refuse or drop further data.
     */
    private boolean              mClosed;
    /**
     * Set after the first failed write so that later buffers are dropped and the error callback is
     * not repeated.
     */
    private boolean              mErrorOccurred;
    private IFileWriterCallback  mCallback;
    private RandomAccessFile     mRaf;
    private String               mFileName;

    /**
     * Closes the file on the I/O thread, then calls onFileIoComplete from that thread.
     */
    private void closeInIoThread() {
        try {
            mIoThread.postTask(new Runnable() {
                @Override
                public void run() {
                    if (mRaf != null) {
                        try {
                            mRaf.close();
                        } catch (IOException e) {
                            logi("closeInIoThread", "raf close ioe:" + e.getMessage());
                            e.printStackTrace();
                        }
                        mClosed = true;
                    }

                    logi("closeInIoThread", "callback fileIOComplete");
                    mCallback.onFileIoComplete();
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logi("closeInIoThread", "callback fileIoComplete in interrupted");
            mCallback.onFileIoComplete();
        }
    }

    /**
     * Maps a write failure to an error code: 701 when the cause is an ErrnoException with errno
     * 28, otherwise 705, and 705 for a null exception. For example, an IOException wrapping
     * ErrnoException(errno=28) gives 701, while a plain IOException with no cause gives 705.
     */
    public static int getIoExceptionErrorCode(IOException e) {
        if (e == null) {
            return 705;
        }

        Throwable cause = e.getCause();
        // errno 28 is ENOSPC: no space left on device
        if ((cause instanceof ErrnoException) && ((ErrnoException) cause).errno == 28) {
            return 701;
        } else {
            return 705;
        }
    }

    /**
     * Clears the callback before the buffer goes back to the pool.
     */
    private void recycleData(Buffer data) {
        data.setProcessDataCallback(null);
        BufferPool.recycle(data);
    }

    @Override
    public void close() {
        closeInIoThread();
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public int init(File file, long startPos, IFileWriterCallback callback) {
        mCallback = callback;
        try {
            mFileName = file.getName();
            mRaf = new RandomAccessFile(file, "rw");
            mRaf.seek(startPos);
            logi("init", "seek to :"+startPos);

            // Resets the error state so that writes are accepted after a successful init.
            mErrorOccurred = false;

            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            mErrorMessage = "AFW init:" + e.getMessage();
            logi("init", "ioe:" + e.getMessage());
            return 703;
        }
    }

    /**
     * Builds a line such as "[Writer][init][a.bin]seek to :0". The message part is left out when
     * it is null or empty, and the file name prints as "null" before init.
     */
    public void logi(String func, String log) {
        StringBuilder builder = new StringBuilder();
        builder.append("[Writer]");
        builder.append("[");
        builder.append(func);
        builder.append("]");
        builder.append("[");
        builder.append(mFileName);
        builder.append("]");
        if (!TextUtils.isEmpty(log)) {
            builder.append(log);
        }
        DownloadLog.i(builder.toString());
    }

    @Override
    public void onProcessData(Buffer data) {
        try {
            // The early return still runs the finally block, so dropped buffers are recycled too.
            if (mErrorOccurred || mClosed) {
                //drop data after error occurred
                logi("onProcessData", "errorOccurred " + mErrorOccurred + " or closed:" + mClosed);
                return;
            }

            int dataLen = data.length;
            // Empty buffers are skipped without a progress callback.
            if (dataLen > 0) {
                mRaf.write(data.data, 0, dataLen);
                mCallback.onBufferWrote(dataLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
            int errCode = getIoExceptionErrorCode(e);
            mErrorOccurred = true;
            mErrorMessage = "onPrcData:" + e.getMessage();
            mCallback.onFileIoError(errCode, mErrorMessage);
        } finally {
            recycleData(data);
        }
    }

    @Override
    public void seek(long position) throws IOException {
        mRaf.seek(position);
    }

    @Override
    public boolean write(Buffer data) {
        // A buffer rejected here goes straight back to the pool, because it will never reach
        // onProcessData.
        if (mClosed) {
            logi("write", "already closed");
            BufferPool.recycle(data);
            return false;
        }

        // The callback must be set before posting so that the I/O thread routes the buffer back to
        // onProcessData.
        data.setProcessDataCallback(this);
        try {
            mIoThread.postTask(data);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return false;
    }
}
