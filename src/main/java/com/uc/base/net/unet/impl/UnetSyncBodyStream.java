/*
 * Turns a callback-driven request read into a blocking InputStream. Each read clears and limits a
 * reused 64 KB direct buffer, asks the request to fill it, and then waits on mWaitLocker. The wait
 * ends when onReadFinished or onReadException, called from the request side, records a result and
 * notifies. onReadFinished copies the bytes into the caller's array at the saved offset and stores
 * the count, or -1 at end of data, and a count still 0 after the wait is treated as a timeout. The
 * caller's buffer, offset and length are single fields, so only one read can be in progress at a
 * time.
 */
package com.uc.base.net.unet.impl;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.NetLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 异步io读取接口适配器，阻塞线程读取
 */
public class UnetSyncBodyStream extends InputStream {
    private static final int EOF = -1;
    private static final int READ_BUFFER_SIZE = 64 * 1024;
    /**
     * Timeout in milliseconds for one read, 120000 ms, which is two minutes.
     */
    private static final int READ_MAX_WAIT_LOCK_TIME = 120_000;
    private UnetHttpRequest mRequest;

    private final Object mWaitLocker = new Object();

    private volatile HttpException mReadError; //读取过程中出现的错误
    /**
     * Reset to 0 before each read; a value still 0 after waking means no callback arrived.
     */
    private volatile int mReadLen; // 读取的长度,-1表示读取完成 读取成功且长度》0 通过唤醒线程后判断此值是否修改来确定是否超时/错误

    // 保存user buffer 用于在onReadFinished中通过使用arraycopy复制内存数据，也可以拷贝直接内存的数据到jvm堆内
    private volatile byte[] mUserBuffer;
    private byte[] mOneByteBuffer;
    private volatile int mUserBufferOffset;
    private volatile ByteBuffer mReadBuffer;

    private boolean mIsReadCalled;

    @Override
    public int read() throws IOException {
        // The mask maps byte 0xFF to 255, not -1, and any result other than 1 is reported as EOF.
        return read(mOneByteBuffer) == 1 ? (mOneByteBuffer[0] & 0xff) : EOF;
    }

    @Override
    public int read(@NonNull byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        mIsReadCalled = true; // 表示已经读过

        // The request's handler must be a UnetCallbackSyncHandler for this cast to succeed.
        UnetCallbackSyncHandler syncHandler = (UnetCallbackSyncHandler) mRequest.handler();
        syncHandler.stopMonitorStreamRead();

        mUserBuffer = b;
        ((Buffer) mReadBuffer).clear();
        // The length is capped at the buffer capacity, so a request for 100000 bytes returns at
        // most 65536.
        len = len >= mReadBuffer.capacity() ? mReadBuffer.capacity() : len;
        ((Buffer) mReadBuffer).limit(len);
        mUserBufferOffset = off;
        // Reset before doRead so the check below can tell whether a callback has already completed
        // this read.
        mReadLen = 0;

        // doRead is called outside the lock, so the callback may finish first. The mReadLen check
        // inside the lock covers that, because onReadFinished writes the count under the same
        // lock.
        mRequest.doRead(mReadBuffer);
        synchronized (mWaitLocker) {
            if (mReadError != null) {
                NetLog.e("new_unet", "SyncBodyStream read error:" + mReadError);
                throw mReadError;
            }
            try {
                if (mReadLen == 0) {
                    mWaitLocker.wait(READ_MAX_WAIT_LOCK_TIME);
                    // On timeout the native request is released before -1006 is thrown, so the
                    // stream cannot be read again.
                    if (mReadLen == 0) { // timeout
                        mRequest.releaseNativeRequest(false);
                        throw new HttpException(-1006, "read wait timeout", new Throwable());
                    }
                } else { // 比如在少量数据的时候，read_callback先执行了，此时直接返回数据即可
                    NetLog.d("new_unet", "read data already prepared, no wait");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Interruption also releases the native request, then throws -1007.
                mRequest.releaseNativeRequest(false);

                throw new HttpException(-1007, "thread interrupted", new Throwable());
            }

            // An error may arrive while the thread waits, so the check is repeated after waking.
            if (mReadError != null) {
                NetLog.e("new_unet", "SyncBodyStream read error:" + mReadError);
                throw mReadError;
            }
        }

        // Returns the number of bytes copied, or -1 at end of data.
        return mReadLen;
    }

    public UnetSyncBodyStream(UnetHttpRequest request) {
        mOneByteBuffer = new byte[1];
        mRequest = request;
        // Allocated once and reused by every read.
        mReadBuffer = ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
    }

    @Override
    public void close() throws IOException {
        super.close();
        NetLog.d("new_unet", "UnetSyncBodyStream close");
        // Closing releases the native request as well as closing the stream.
        mRequest.releaseNativeRequest(false);
    }

    public boolean isReadCalled() {
        return mIsReadCalled;
    }

    public void onReadException(HttpException e) {
        NetLog.d("new_unet", "onReadException:" + e);
        synchronized (mWaitLocker) {
            mReadError = e;
            mWaitLocker.notify();
        }
    }

    public void onReadFinished(int len) {
        if (len > 0) { // 读取有数据
            // Copies len bytes from the start of the read buffer into the caller's array at the
            // offset saved by read.
            System.arraycopy(mReadBuffer.array(), mReadBuffer.arrayOffset(), mUserBuffer, mUserBufferOffset, len);
        } else { // len<=0 表示读取完毕
            // A count of 0 or less is reported as end of data.
            len = EOF;
        }

        // 通知读取结束，响应数据已经准备完毕
        synchronized (mWaitLocker) {
            // The count is set under the lock and notify wakes the thread blocked in read.
            mReadLen = len;
            mWaitLocker.notify();
        }
    }

}
