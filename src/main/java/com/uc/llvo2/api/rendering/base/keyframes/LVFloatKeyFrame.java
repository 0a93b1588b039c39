/*
 * Proxy for one native float keyframe: a start and end frame, a value at each, and an
 * interpolation mode from LVKeyFrameInterpolationType. Getters and setters forward to native code
 * through the handle. Once the handle is 0 they fall back to zero, NONE or a no-op. The frame rate
 * is the exception: it lives only in a Java field that defaults to 30. Instances are handed in
 * arrays to LVFloatAnimatableProperty.create.
 */
package com.uc.llvo2.api.rendering.base.keyframes;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.rendering.base.LVKeyFrameInterpolationType;

public class LVFloatKeyFrame {
    protected long mNativeHandle = 0;

    protected LVFloatKeyFrame(long nativeObject) {
        mNativeHandle = nativeObject;
    }

    // 创建一个属性关键帧实例
    public static LVFloatKeyFrame create() {
        LVFloatKeyFrame proxy = null;
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            // Returns null if the library isn't usable or native creation returns 0.
            return null;
        }
        long handle = _nativeCreate();
        if (handle != 0) {
            proxy = new LVFloatKeyFrame(handle);
        }
        return proxy;
    }

    /**
     * Kept only on the Java side; getFrameRate and setFrameRate read and write this field, not
     * native state.
     */
    protected float mFrameRate = 30f;

    // 获取结束时间戳（帧数）
    public long getEndTime() {
        if (!isValid()) {
            return 0L;
        }
        return _nativeGetEndTime(mNativeHandle);
    }

    // 获取结束帧的属性值
    public float getEndValue() {
        if (!isValid()) {
            return 0f;
        }
        return _nativeGetEndValue(mNativeHandle);
    }

    // 获取帧率
    public float getFrameRate() {
        return mFrameRate;
    }

    // 获取关键帧之间的插值器类型
    // 详见LVKeyFrameInterpolationType定义.
    public int getInterpolationType() {
        if (!isValid()) {
            // A released keyframe reports NONE (0) rather than reading native state.
            return LVKeyFrameInterpolationType.NONE;
        }
        return _nativeGetInterpolationType(mNativeHandle);
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    // 获取起始时间戳（帧数）
    public long getStartTime() {
        if (!isValid()) {
            return 0L;
        }
        return _nativeGetStartTime(mNativeHandle);
    }

    // 获取起始帧的属性值
    public float getStartValue() {
        if (!isValid()) {
            return 0f;
        }
        return _nativeGetStartValue(mNativeHandle);
    }

    // 判断该属性关键帧是否有效
    public boolean isValid() {
        return mNativeHandle != 0;
    }

    // 释放数据
    public synchronized void release() {
        // Clearing the handle under the lock stops a second release from freeing the native object
        // twice and turns the accessors into defaults.
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    // 设置结束时间戳（帧数）
    public void setEndTime(long frame) {
        if (!isValid()) {
            return;
        }
        // Start and end are set independently; nothing here checks that the end frame follows the
        // start.
        _nativeSetEndTime(mNativeHandle, frame);
    }

    // 设置结束帧的属性值
    public void setEndValue(float value) {
        if (!isValid()) {
            return;
        }
        _nativeSetEndValue(mNativeHandle, value);
    }

    // 设置帧率
    public void setFrameRate(float frameRate) {
        // Zero and negative rates are ignored and the previous value is kept; for example
        // setFrameRate(0) leaves the default 30.
        if (frameRate <= 0) {
            return;
        }
        mFrameRate = frameRate;
    }

    // 设置关键帧之间的插值器类型
    // 详见LVKeyFrameInterpolationType定义.
    public void setInterpolationType(int type) {
        if (!isValid()) {
            return;
        }
        // type is forwarded as given; values outside NONE, LINEAR and HOLD are not checked here.
        _nativeSetInterpolationType(mNativeHandle, type);
    }

    // 设置起始时间戳（帧数）
    public void setStartTime(long frame) {
        if (!isValid()) {
            return;
        }
        _nativeSetStartTime(mNativeHandle, frame);
    }

    // 设置起始帧的属性值
    public void setStartValue(float value) {
        if (!isValid()) {
            return;
        }
        _nativeSetStartValue(mNativeHandle, value);
    }

    //
    // native methods
    //

    private static native long _nativeCreate();

    private native long _nativeGetEndTime(long handle);

    private native float _nativeGetEndValue(long handle);

    private native float _nativeGetFrameRate(long handle);

    private native int _nativeGetInterpolationType(long handle);

    private native long _nativeGetStartTime(long handle);

    private native float _nativeGetStartValue(long handle);

    private native void _nativeRelease(long handle);

    private native void _nativeSetEndTime(long handle, long frame);

    private native void _nativeSetEndValue(long handle, float value);

    private native void _nativeSetFrameRate(long handle, float frameRate);

    private native void _nativeSetInterpolationType(long handle, int type);

    private native void _nativeSetStartTime(long handle, long frame);

    private native void _nativeSetStartValue(long handle, float value);
}
