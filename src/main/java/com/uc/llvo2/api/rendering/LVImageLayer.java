/*
 * Wraps a native image layer handle made from either a file path or a Bitmap. Both static
 * factories load the native library on demand and return null when it is unusable, when the bitmap
 * argument is null, or when native creation returns a 0 handle. Release goes through this class's
 * own static native release instead of the one in LVLayer.
 */
package com.uc.llvo2.api.rendering;

import android.graphics.Bitmap;

import com.uc.llvo2.LibraryLoader;

public class LVImageLayer extends LVLayer {
    public LVImageLayer(long nativeHandle) {
        super(nativeHandle);
    }

    // native.
    private static native long _nativeCreate(String path);
    private static native long _nativeCreateFromBitmap(Bitmap bitmap);
    private static native void _nativeRelease(long nativeHandle);
    /**
     * The path is passed to native code as given, and a 0 handle from native code means creation
     * failed, so the result is null.
     */
    public static LVImageLayer create(String path) {
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return null;
        }
        long nativeHandle = _nativeCreate(path);
        if (nativeHandle != 0) {
            return new LVImageLayer(nativeHandle);
        }
        return null;
    }

    public static LVImageLayer createFromBitmap(Bitmap bitmap) {
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return null;
        }
        if (null == bitmap) {
            return null;
        }
        long nativeHandle = _nativeCreateFromBitmap(bitmap);
        if (nativeHandle != 0) {
            return new LVImageLayer(nativeHandle);
        }
        return null;
    }

    /**
     * Reports LAYER, the same code LVSequenceLayer reports; LVLayerGroup maps a native LAYER code
     * back to an LVImageLayer.
     */
    @Override
    public LVLayerType getLayerType() {
        return LVLayerType.LAYER;
    }

    /**
     * Zeroing the handle after the native release makes a second call, or any later accessor, take
     * the invalid path and do nothing.
     */
    @Override
    public synchronized void release() {
        // release self.
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0L;
        }
    }
}
