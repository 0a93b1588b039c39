/*
 * Video layer created from a composition's native handle, a video path, a start time and a
 * duration. The factory returns null when the library is unusable, when the composition is null,
 * or when native creation returns 0. Release uses this class's own static native release instead
 * of the inherited one.
 */
package com.uc.llvo2.api.rendering;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.composition.LVComposition;

public class LVVideoLayer extends LVSequenceLayer {
    public LVVideoLayer(long nativeHandle) {
        super(nativeHandle);
    }

    // native.
    private static native long _nativeCreate(long nativeComposition, String videoPath, long videoStartTime, long videoDuration);
    private static native void _nativeRelease(long nativeHandle);

    public static LVVideoLayer create(LVComposition composition, String videoPath, long videoStartTime, long videoDuration) {
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return null;
        }
        if (null == composition) {
            return null;
        }
        // The composition is passed to native code by its raw handle, and the other arguments are
        // passed unchanged.
        long nativeHandle = _nativeCreate(composition.getNativeHandle(), videoPath, videoStartTime, videoDuration);
        if (nativeHandle != 0) {
            return new LVVideoLayer(nativeHandle);
        }
        return null;
    }

    @Override
    public LVLayerType getLayerType() {
        return LVLayerType.VIDEO;
    }

    /**
     * Zeroing after the native release stops a second call from freeing the handle again.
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
