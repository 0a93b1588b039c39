/*
 * Wraps a native render target built from an Android Surface, with size queries, clearing, cache
 * freeing, size refresh and pixel snapshots done through native calls keyed by one handle. Each of
 * these operations takes the object's monitor and, once release has zeroed the handle, becomes a
 * no-op or returns false, 0 or null. makeSnapshot gets a Bitmap from LVBitmapHelper and has native
 * code copy the current pixels into it.
 */
package com.uc.llvo2.api.rendering;

import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.util.Pair;
import android.view.Surface;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.snapshot.LVBitmapHelper;

public class LVRenderSurface {
    /**
     * 0 means released or never created.
     */
    protected long mNativeHandle;

    public LVRenderSurface(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    // native.
    private native boolean _nativeClearAll(long nativeHandle);
    private native boolean _nativeCopyPixelsTo(long nativeHandle, Bitmap bitmap);
    private static native long _nativeCreateFromSurface(Surface surface);
    private native void _nativeFreeCache(long nativeHandle);
    private native int _nativeGetHeight(long nativeHandle);
    private native int _nativeGetWidth(long nativeHandle);
    private native void _nativeRelease(long nativeHandle);
    private native void _nativeUpdateSize(long nativeHandle);

    public static LVRenderSurface createFromSurface(Surface surface) {
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return null;
        }

        // The library check comes first, then the null check on the surface, and only then the
        // native creation.
        if (null == surface) {
            return null;
        }

        long nativeHandle = _nativeCreateFromSurface(surface);
        if (nativeHandle != 0) {
            return new LVRenderSurface(nativeHandle);
        }
        return null;
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * Zeroing the handle after the native release turns later calls into no-ops.
     */
    public synchronized void release() {
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    public boolean clearAll() {
        synchronized(this) {
            if (isValid()) {
                return _nativeClearAll(mNativeHandle);
            }
            return false;
        }
    }

    public synchronized void freeCache() {
        if (!isValid()) {
            return;
        }

        _nativeFreeCache(mNativeHandle);
    }

    public int getHeight() {
        synchronized(this) {
            if (isValid()) {
                return _nativeGetHeight(mNativeHandle);
            }
            return 0;
        }
    }

    public int getWidth() {
        synchronized(this) {
            if (isValid()) {
                return _nativeGetWidth(mNativeHandle);
            }
            return 0;
        }
    }

    /**
     * Unlike LVLayer.isValid, this checks only the handle and not whether the native library is
     * usable.
     */
    public boolean isValid() {
        return 0 != mNativeHandle;
    }

    public synchronized Bitmap makeSnapshot() {
        if (!isValid()) {
            return null;
        }

        // Width and height are read directly from native code, since validity was already checked
        // under this lock. The helper returns the Bitmap in first, and second may hold a
        // HardwareBuffer.
        Pair<Bitmap, Object> result = LVBitmapHelper.CreateBitmap(
                _nativeGetWidth(mNativeHandle),
                _nativeGetHeight(mNativeHandle),
                true);
        if (null == result.first) {
            return null;
        }

        // When a companion HardwareBuffer is present, it is closed before the copy; only the
        // Bitmap is passed on to native code.
        if (result.second != null) {
            HardwareBuffer hardwareBuffer = (HardwareBuffer) result.second;
            hardwareBuffer.close();
        }

        // A failed native copy makes the method return null instead of the bitmap.
        if (!_nativeCopyPixelsTo(mNativeHandle, result.first)) {
            return null;
        }
        return result.first;
    }

    public synchronized void updateSize() {
        if (!isValid()) {
            return;
        }

        // Takes no arguments, so the new size is determined on the native side rather than by the
        // caller.
        _nativeUpdateSize(mNativeHandle);
    }
}
