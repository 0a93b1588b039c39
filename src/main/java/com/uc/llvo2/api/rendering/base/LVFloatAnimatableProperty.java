/*
 * Wraps a native keyframed float property behind a long handle. create loads the native library,
 * passes the keyframe array to native code and wraps the returned handle. getValueAt samples the
 * value at a frame, and release frees the native object. Once the handle is 0, reads return 0 and
 * do not reach native code.
 */
package com.uc.llvo2.api.rendering.base;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.rendering.base.keyframes.LVFloatKeyFrame;

public class LVFloatAnimatableProperty {

    protected LVFloatAnimatableProperty(long nativeObject) {
        this.mNativeHandle = nativeObject;
    }

    // 根据关键帧创建一个float型动画属性对象
    public static LVFloatAnimatableProperty create(LVFloatKeyFrame[] keyFrames) {
        // Returns null when the library can't load, when keyFrames is null or empty, or when
        // native creation yields handle 0.
        LVFloatAnimatableProperty proxy = null;
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return proxy;
        }
        if (keyFrames != null && keyFrames.length != 0) {
            long handle = _nativeCreate(keyFrames);
            if (handle != 0) {
                proxy = new LVFloatAnimatableProperty(handle);
            }
        }
        return proxy;
    }

    protected long mNativeHandle = 0;

    public long getNativeHandle() {
        return mNativeHandle;
    }

    // 获取指定时间戳（帧数）对应的属性值
    public float getValueAt(long frame) {
        float retval = 0f;
        // Shares the monitor with release, so the handle can't be freed between the validity check
        // and the native read.
        synchronized (this) {
            if (isValid()) {
                retval = _nativeGetValueAt(mNativeHandle, frame);
            }
        }
        return retval;
    }

    // 判断该动画属性数据是否有效
    public boolean isValid() {
        return mNativeHandle != 0;
    }

    // 释放数据
    public synchronized void release() {
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    //
    // native methods
    //
    private static native long _nativeCreate(LVFloatKeyFrame[] keyFrames);

    private native float _nativeGetValueAt(long handle, long frame);

    private native void _nativeRelease(long handle);
}
