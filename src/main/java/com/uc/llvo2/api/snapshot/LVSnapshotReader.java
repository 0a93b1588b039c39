/*
 * Proxy for a native snapshot reader built from a composition and a layer group. It reports frame
 * size and frame count and renders a chosen frame into either a Bitmap or a HardwareBuffer. Each
 * native call runs inside the object's monitor after isValid, which needs both the loaded library
 * and a non-zero handle, so release can't free the handle mid-call. LVSnapshotGenerator drives it
 * from its worker thread.
 */
package com.uc.llvo2.api.snapshot;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.composition.LVComposition;
import com.uc.llvo2.api.rendering.LVLayerGroup;

public class LVSnapshotReader {
    private long mNativeHandle = 0L;

    private LVSnapshotReader() {
        // Only attempts to load the library; create decides whether a native instance is made.
        LibraryLoader.tryLoadResources();
    }

    /**
     * 创建一个图层截帧读取器（LVSnapshotReader）实例
     * @param composition 合成
     * @param group 图层集合
     * @param scale 画面大小的缩放比例
     * @return 图层截帧读取器
     */
    public static LVSnapshotReader create(LVComposition composition, LVLayerGroup group, float scale) {
        // Never returns null. When the library is unusable, composition or group is null, or
        // native creation returns 0, the reader keeps handle 0 and isValid reports false.
        LVSnapshotReader proxy = new LVSnapshotReader();
        if (LibraryLoader.isValid() && composition != null && group != null) {
            proxy.mNativeHandle = proxy._nativeCreateInstance(composition.getNativeHandle(), group.getNativeHandle(), scale);
        }
        return proxy;
    }

    /**
     * 从已初始化的图层快照读取器中，截取一帧的数据
     * @param bitmap 用于存储快照数据的Bitmap
     * @param frameIdx 帧序号
     * @return 是否成功
     */
    public boolean copyFrame(Bitmap bitmap, int frameIdx) {
        synchronized (this) {
            // A released or invalid reader returns false without passing the bitmap to native
            // code.
            return isValid() ? _nativeCopyFrame(mNativeHandle, bitmap, frameIdx) : false;
        }
    }

    /**
     * 获取用于快照内容的画面高度
     * @return 画面高度
     */
    public int height() {
        synchronized (this) {
            return isValid() ? _nativeHeight(mNativeHandle) : 0;
        }
    }

    /**
     * 判断当前读取器是否有效
     * @return 当前读取器是否有效
     */
    public boolean isValid() {
        // Checks the library as well as the handle, whereas release looks only at the handle.
        return LibraryLoader.isValid() && (mNativeHandle != 0L);
    }

    /**
     * 获取合成的总帧数
     * @return 合成的总帧数
     */
    public int numFrames() {
        synchronized (this) {
            // Returns 0 when invalid; LVSnapshotGenerator passes this count to map a timestamp's
            // progress onto a frame index.
            return isValid() ? _nativeNumFrames(mNativeHandle) : 0;
        }
    }

    /**
     * 从已初始化的图层快照读取器中，截取一帧的数据
     * @param hardwareBuffer 用于存储快照数据的HardwareBuffer
     * @param frameIdx 帧序号
     * @return 是否成功
     */
    public boolean readFrame(HardwareBuffer hardwareBuffer, int frameIdx) {
        synchronized (this) {
            return isValid() ? _nativeReadFrame(mNativeHandle, hardwareBuffer, frameIdx) : false;
        }
    }

    /**
     * 释放相关资源
     */
    public synchronized void release() {
        if (mNativeHandle != 0L) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0L;
        }
    }

    /**
     * 设置快照的时长
     * @param snapshotDuration 快照的时长（微秒）
     */
    public synchronized void setSnapshotInfo(long snapshotDuration) {
        if (!isValid()) {
            return;
        }
        // The value is in microseconds, the same interval LVSnapshotGenerator uses to align
        // timestamps.
        _nativeSetSnapshotInfo(mNativeHandle, snapshotDuration);
    }

    /**
     * 获取用于快照内容的画面宽度
     * @return 画面宽度
     */
    public int width() {
        synchronized (this) {
            return isValid() ? _nativeWidth(mNativeHandle) : 0;
        }
    }

    // Native 接口
    private native long _nativeCreateInstance(long compositionHandle, long layerHandle, float scale);
    private native boolean _nativeCopyFrame(long handle, Bitmap bitmap, int frameIndex);
    private native int _nativeHeight(long handle);
    private native int _nativeNumFrames(long handle);
    private native boolean _nativeReadFrame(long handle, HardwareBuffer hardwareBuffer, int frameIndex);
    private native void _nativeRelease(long handle);
    private native void _nativeSetSnapshotInfo(long handle, long snapshotDuration);
    private native int _nativeWidth(long handle);
}
