/*
 * Wraps a native decoder behind the BaseDecoder interface, keeping only a native handle in Java.
 * One of the init methods must run first: it creates the native decoder and stores the handle that
 * every later call passes down. release frees the decoder and resets the handle to zero. A
 * read-write lock guards the handle: init, release and setParameter take the write lock so they
 * cannot overlap a decode, query or seek, while those readers may run side by side.
 */
package com.tencent.qqmusic.mediaplayer.codec.extradecoder;

import com.tencent.qqmusic.mediaplayer.AudioInformation;
import com.tencent.qqmusic.mediaplayer.NativeLibs;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.INativeDataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExtraFormatDecoder extends BaseDecoder {
    private static final String TAG = "ExtraFormatDecoder";
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    /**
     * Native decoder handle. It is zero before a successful init and after release, and is passed
     * unchanged to each native call.
     */
    private long mNativePointer = 0;

    @Override
    public int decodeData(int outputSize, byte[] data) {
        mReadWriteLock.readLock().lock();
        try {
            // Decodes up to outputSize bytes into data starting at offset zero; the count or
            // status comes straight from native code.
            return nativeDecode(mNativePointer, data, 0, outputSize);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public AudioInformation getAudioInformation() {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetAudioInformation(mNativePointer);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public long getBytePositionOfTime(long msec) {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetBytePositionOfTime(mNativePointer, msec);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public long getCurrentTime() {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetCurrentPosition(mNativePointer);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public long getDuration() {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetDuration(mNativePointer);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    public int getErrorCodeMask() {
        // Returns -1, a mask with every bit set.
        return -1;
    }

    @Override
    public long getMinBufferSize() {
        mReadWriteLock.readLock().lock();
        try {
            return nativeGetMinBufferSize(mNativePointer);
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    @Override
    protected List<NativeLibs> getNativeLibs() {
        // Lists the native libraries this decoder depends on, in the order given.
        return Arrays.asList(new NativeLibs[]{NativeLibs.audioCommon, NativeLibs.extraMp4Parser, NativeLibs.extraDecoderJni});
    }

    @Override
    public int init(IDataSource dataSource) {
        mReadWriteLock.writeLock().lock();
        long ret;
        try {
            // The native side returns a pair: index 0 is the decoder handle and index 1 is the
            // status code handed back to the caller.
            long[] result = nativeInit(dataSource);
            // A null or too-short result leaves the previous handle untouched and reports -1.
            if (result == null || result.length < 2) {
                ret = -1;
            } else {
                this.mNativePointer = result[0];
                ret = result[1];
            }
        } catch (Throwable th) {
            // The write lock is released by hand on both the throwing and normal paths, so an
            // exception from native init is rethrown only after unlocking.
            mReadWriteLock.writeLock().unlock();
            throw th;
        }
        mReadWriteLock.writeLock().unlock();
        // The long status is narrowed to int.
        return (int) ret;
    }

    @Override
    public int init(String path, boolean isEncrypt) {
        // The path becomes a plain FileDataSource; the isEncrypt flag plays no part here.
        return init(new FileDataSource(path));
    }

    @Override
    public int init(INativeDataSource dataSource) {
        mReadWriteLock.writeLock().lock();
        long ret;
        // A null native source yields -1 without touching the handle.
        if (dataSource != null) {
            try {
                // Passes the raw native instance pointer instead of the Java object, which selects
                // the long overload of nativeInit.
                long[] result = nativeInit(dataSource.getNativeInstance());
                if (result != null && result.length >= 2) {
                    this.mNativePointer = result[0];
                    ret = result[1];
                } else {
                    ret = -1;
                }
            } catch (Throwable th) {
                mReadWriteLock.writeLock().unlock();
                throw th;
            }
        } else {
            ret = -1;
        }
        mReadWriteLock.writeLock().unlock();
        return (int) ret;
    }

    @Override
    public int release() {
        mReadWriteLock.writeLock().lock();
        try {
            // The handle is cleared only after nativeRelease returns; if that call throws, the
            // handle keeps its old value.
            int retcode = nativeRelease(mNativePointer);
            this.mNativePointer = 0;
            return retcode;
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    @Override
    public int seekTo(int msec) {
        // Seeking takes the shared read lock like the queries, and the returned native position is
        // narrowed to int.
        mReadWriteLock.readLock().lock();
        try {
            long position = nativeSeekTo(mNativePointer, (long) msec);
            return (int) position;
        } finally {
            mReadWriteLock.readLock().unlock();
        }
    }

    public int setParameter(int paramID, int value) {
        // Takes the exclusive lock, so a parameter change waits for any decode, query or seek in
        // progress to finish.
        mReadWriteLock.writeLock().lock();
        try {
            return nativeSetParameter(mNativePointer, paramID, value);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    private native int nativeDecode(long nativePointer, byte[] buffer, int offset, int size);

    private native AudioInformation nativeGetAudioInformation(long nativePointer);

    private native long nativeGetBytePositionOfTime(long nativePointer, long msec);

    private native long nativeGetCurrentPosition(long nativePointer);

    private native int nativeGetDetailErrorCode(long nativePointer);

    private native String nativeGetDetailErrorDescription(long nativePointer);

    private native long nativeGetDuration(long nativePointer);

    private native long nativeGetMinBufferSize(long nativePointer);

    /**
     * Two overloads exist: one takes a native data source pointer, the other a Java IDataSource.
     * Both return the handle and status pair that init reads.
     */
    private native long[] nativeInit(long nativeDataSource);

    private native long[] nativeInit(IDataSource dataSource);

    private native int nativeRelease(long nativePointer);

    private native long nativeSeekTo(long nativePointer, long msec);

    private native int nativeSetParameter(long nativePointer, int paramID, int value);
}
