package com.uc.llvo2.api.audio;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.composition.LVComposition;

/**
 * Owns one native audio layer handle. A handle of 0 means the layer was never created or was
 * already released. Once it is 0, getters return defaults (0, "", volume 1, repeat false) and
 * setters do nothing. Accessors lock this instance so release() cannot free the handle in the
 * middle of a native call.
 */
public class LVAudioLayer {
    protected long mNativeHandle;

    protected LVAudioLayer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * 创建AudioLayer
     *
     * @param composition  关联的Composition
     * @param datasource   文件路径
     * @param startTime    在Composition上的开始时间
     * @param durationTime 音频持续长度
     * @return AudioLayer对象
     */
    public static LVAudioLayer create(LVComposition composition, String datasource, long startTime, long durationTime) {
        // Returns null in three cases: the library fails to load, composition is null, or native
        // creation yields a 0 handle. A returned instance is always valid until released.
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return null;
        }

        if (composition == null) {
            return null;
        }

        long nativeHandle = _nativeCreate(composition.getNativeHandle(), datasource, startTime, durationTime);
        return nativeHandle != 0 ? new LVAudioLayer(nativeHandle) : null;
    }

    public synchronized long getContentDurationTime() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetContentDurationTime(mNativeHandle);
    }

    public synchronized long getContentStartTime() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetContentStartTime(mNativeHandle);
    }

    public synchronized String getDataSource() {
        if (!isValid()) {
            return "";
        }

        return _nativeGetDataSource(mNativeHandle);
    }

    public synchronized long getDurationTime() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetDurationTime(mNativeHandle);
    }

    public synchronized long getStartTime() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetStartTime(mNativeHandle);
    }

    /**
     * This API is atomic
     *
     * @return float value between 0 and 1.
     * Equals to 1 if the instance is not valid.
     */
    public float getVolume() {
        synchronized (this) {
            if (!isValid()) {
                return 1;
            }
            return _nativeGetVolume(mNativeHandle);
        }
    }

    /**
     * This API is atomic
     *
     * @return whether layer will loop back to beginning
     * Equals false if the instance is not valid.
     */
    public boolean isRepeat() {
        synchronized (this) {
            if (!isValid()) {
                return false;
            }
            return _nativeIsRepeat(mNativeHandle);
        }
    }

    /**
     * 当前AudioLayer是否合法
     */
    public boolean isValid() {
        return mNativeHandle != 0;
    }

    /**
     * 释放AudioLayer
     */
    public synchronized void release() {
        // Zeroing the handle right after the native release stops any later call from passing a
        // freed handle. It also makes a repeated release() a no-op.
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    public synchronized void setContentDurationTime(long contentDurationTime) {
        if (!isValid()) {
            return;
        }

        _nativeSetContentDurationTime(mNativeHandle, contentDurationTime);
    }

    public synchronized void setContentStartTime(long contentStartTime) {
        if (!isValid()) {
            return;
        }

        _nativeSetContentStartTime(mNativeHandle, contentStartTime);
    }

    public synchronized void setDurationTime(long durationTime) {
        if (!isValid()) {
            return;
        }

        _nativeSetDurationTime(mNativeHandle, durationTime);
    }

    public synchronized void setRepeat(boolean repeat) {
        if (!isValid()) {
            return;
        }

        _nativeSetRepeat(mNativeHandle, repeat);
    }

    public synchronized void setStartTime(long startTime) {
        if (!isValid()) {
            return;
        }

        _nativeSetStartTime(mNativeHandle, startTime);
    }

    /**
     * This API is atomic. Values outside the range [0,1] are clamped into it.
     *
     * @param volume audio amplifier, value range from 0 to 1.
     */
    public synchronized void setVolume(float volume) {
        if (!isValid()) {
            return;
        }

        // Clamped before reaching native code, so 1.5 becomes 1 and -0.2 becomes 0.
        final float range = Math.max(0, Math.min(1, volume));
        _nativeSetVolume(mNativeHandle, range);
    }

    /**
     * Create an instance of AudioLayer
     *
     * @param datasource   file path
     * @param startTime    audio start time in the composition
     * @param durationTime how long this audio will last
     */
    private static native long _nativeCreate(long compositionHandle, String datasource, long startTime, long durationTime);

    private native long _nativeGetContentDurationTime(long nativeHandle);

    private native long _nativeGetContentStartTime(long nativeHandle);

    private native String _nativeGetDataSource(long nativeHandle);

    private native long _nativeGetDurationTime(long nativeHandle);

    private native long _nativeGetStartTime(long nativeHandle);

    private native float _nativeGetVolume(long nativeHandle);

    private native boolean _nativeIsRepeat(long nativeHandle);

    /**
     * Release the instance of AudioLayer
     */
    private native void _nativeRelease(long nativeHandle);

    private native void _nativeSetContentDurationTime(long nativeHandle, long contentDurationTime);

    private native void _nativeSetContentStartTime(long nativeHandle, long contentStartTime);

    private native void _nativeSetDurationTime(long nativeHandle, long durationTime);

    private native void _nativeSetRepeat(long nativeHandle, boolean repeat);

    private native void _nativeSetStartTime(long nativeHandle, long startTime);

    private native void _nativeSetVolume(long nativeHandle, float volume);
}
