/*
 * Wraps a native audio layer group that is tied to a composition, and keeps the Java LVAudioLayer
 * objects added to it so that releasing the group also releases them. A native handle of 0 marks a
 * group that failed to create or has been released. Methods then return -1, 0 or do nothing
 * instead of calling native code. Every public method except isValid and getNativeHandle
 * synchronizes on the instance.
 */
package com.uc.llvo2.api.audio;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.composition.LVComposition;

import java.util.HashSet;
import java.util.Set;

public class LVAudioLayerGroup {
    protected long mNativeHandle = 0;
    private final Set<LVAudioLayer> mAudioLayers;

    protected LVAudioLayerGroup(long nativeHandle) {
        mAudioLayers = new HashSet<>();
        mNativeHandle = nativeHandle;
    }

    /**
     * 创建LayerGroup
     *
     * @param composition 关联的Composition
     * @return LayerGroup对象
     */
    public static LVAudioLayerGroup create(LVComposition composition) {
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return null;
        }

        if (composition == null) {
            return null;
        }

        // A zero handle from native creation is reported as null, so a returned group always
        // starts out valid.
        final long nativeHandle = _nativeCreate(composition.getNativeHandle());
        return nativeHandle != 0 ? new LVAudioLayerGroup(nativeHandle) : null;
    }

    public int addAudioLayer(final LVAudioLayer audioLayer) {
        synchronized (this) {
            // If either handle is zero, -1 is returned and the set is left unchanged. Otherwise
            // the result is whatever the native add returns.
            if (!isValid() || !audioLayer.isValid()) {
                return -1;
            }

            // The set takes ownership for release. Adding the same object twice keeps only one
            // entry, but the native add still runs each time.
            mAudioLayers.add(audioLayer);
            return _nativeAddAudioLayer(mNativeHandle, audioLayer.mNativeHandle);
        }
    }

    /**
     * 取得AudioGroup持续时间
     */
    public synchronized long getDurationTime() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetDurationTime(mNativeHandle);
    }

    /**
     * Returns 0 once the group has been released.
     */
    public long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * 当前AudioLayerGroup是否合法
     */
    public boolean isValid() {
        return mNativeHandle != 0;
    }

    /**
     * 释放AudioLayerGroup
     */
    public synchronized void release() {
        // Member layers are released before the group's own handle, so a layer that is still in
        // the group must not be used after the group is released.
        for (LVAudioLayer audioLayer : mAudioLayers) {
            audioLayer.release();
        }
        mAudioLayers.clear();

        // Because the handle is reset to 0, a second release call only clears the already-empty
        // set.
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    public synchronized void removeAudioLayer(final LVAudioLayer audioLayer) {
        if (!isValid() || !audioLayer.isValid()) {
            return;
        }

        // Once removed, the layer is no longer released by the group, and the caller must release
        // it.
        mAudioLayers.remove(audioLayer);
        _nativeRemoveAudioLayer(mNativeHandle, audioLayer.mNativeHandle);
    }

    private native int _nativeAddAudioLayer(long groupHandle, long audioLayerHandle);

    /**
     * Create an instance of AudioLayerGroup
     */
    private static native long _nativeCreate(long compositionHandle);

    /**
     * 取得AudioGroup持续时间
     */
    private native long _nativeGetDurationTime(long groupHandle);

    /**
     * Release the instance of AudioLayerGroup
     */
    private native void _nativeRelease(long groupHandle);

    private native void _nativeRemoveAudioLayer(long groupHandle, long audioLayerHandle);
}
