/*
 * Layer that holds child layers in native code and also keeps Java references to the children
 * added through it. addLayer and addLayerAt record each child in mLayers before the native add.
 * Removal calls drop those references, and release frees every tracked child before freeing the
 * group itself. Lookups and removals that return a layer build a fresh wrapper from the native
 * handle through createLayerFromNative, keyed by the native type code.
 */
package com.uc.llvo2.api.rendering;

import com.uc.llvo2.LibraryLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LVLayerGroup extends LVLayer {
    /**
     * Children added through this group, compared by object identity because the layer classes
     * here do not override equals; adding the same object twice tracks it once.
     */
    private final Set<LVLayer> mLayers = new HashSet<>();

    public LVLayerGroup(long nativeHandle){
        super(nativeHandle);
    }

    // native.
    private native boolean _nativeAddLayer(long nativeGroup, long nativeHandle);
    private native boolean _nativeAddLayerAt(long nativeGroup, long nativeHandle, int index);
    private static native long _nativeCreate(int width, int height);
    private native long _nativeGetLayerAt(long nativeGroup, int index);
    private native int _nativeGetLayerType(long nativeLayer);
    private native int _nativeGetNumChildren(long nativeGroup);
    private native int _nativeGetScaleMode(long nativeGroup);
    private native void _nativeRelease(long nativeHandle);
    private native void _nativeRemoveAllLayers(long nativeGroup);
    private native long _nativeRemoveLayer(long nativeGroup, long nativeLayer);
    private native long _nativeRemoveLayerAt(long nativeGroup, int index);
    private native void _nativeSetScaleMode(long nativeGroup, int mode);

    // utils.
    public static LVLayerGroup create(int width, int height) {
        // Loads the native library on demand and returns null if it is unusable or if native
        // creation returns a 0 handle.
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return null;
        }

        long nativeHandle = _nativeCreate(width, height);
        if (nativeHandle != 0) {
            return new LVLayerGroup(nativeHandle);
        }
        return null;
    }

    /**
     * Asks native code for the type code and builds a new wrapper that shares the handle. For
     * example, code 3 maps through fromValue to VIDEO and gives an LVVideoLayer, while code 7 maps
     * to UNKNOWN and gives null. A LAYER code always gives an LVImageLayer, even when the handle
     * came from another LAYER-type class.
     */
    private LVLayer createLayerFromNative(long nativeLayer) {
        // get type.
        LVLayerType type = LVLayerType.fromValue(_nativeGetLayerType(nativeLayer));

        // wraps the native handle in a new Java object of the matching type.
        switch (type) {
            case GROUP: {
                return new LVLayerGroup(nativeLayer);
            }

            case LAYER: {
                return new LVImageLayer(nativeLayer);
            }

            case VIDEO: {
                return new LVVideoLayer(nativeLayer);
            }
        }

        return null;
    }

    public boolean addLayer(LVLayer layer) {
        synchronized(this) {
            // The layer argument must be non-null, since its isValid is called directly; if either
            // side is invalid, the result is false and nothing is recorded.
            if (!isValid() || !layer.isValid()) {
                return false;
            }

            // java refer.
            mLayers.add(layer);
            return _nativeAddLayer(mNativeHandle, layer.mNativeHandle);
        }
    }

    public boolean addLayerAt(LVLayer layer, int index) {
        synchronized(this) {
            if (!isValid() || !layer.isValid()) {
                return false;
            }

            // java refer.
            mLayers.add(layer);
            // The index is passed to native code unchecked, and the native result is the return
            // value.
            return _nativeAddLayerAt(mNativeHandle, layer.mNativeHandle, index);
        }
    }

    public synchronized LVLayer getLayerAt(int index) {
        if (!isValid()) {
            return null;
        }

        // Each call wraps the child handle in a new, untracked object, so two calls at the same
        // index return distinct objects that share one native layer.
        long nativeHandle = _nativeGetLayerAt(mNativeHandle, index);
        if (nativeHandle != 0) {
            return createLayerFromNative(nativeHandle);
        }

        return null;
    }

    @Override
    public LVLayerType getLayerType() {
        return LVLayerType.GROUP;
    }

    public int getNumChildren() {
        synchronized(this) {
            if (isValid()) {
                return _nativeGetNumChildren(mNativeHandle);
            } else {
                return 0;
            }
        }
    }

    public int getScaleMode() {
        // This group-level scale mode uses its own native call, separate from the inherited
        // getLayerScaleMode.
        synchronized(this) {
            if (isValid()) {
                return _nativeGetScaleMode(mNativeHandle);
            } else {
                // 0 is default scale mode.
                return 0;
            }
        }
    }

    /**
     * Releases each tracked child through its own release override, clears the set, then frees the
     * group. The child loop runs even when the group itself is already invalid.
     */
    @Override
    public synchronized void release() {
        // clear from sub layer.
        for (LVLayer layer : mLayers) {
            layer.release();
        }

        // clear all.
        mLayers.clear();

        // release self.
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0L;
        }
    }

    public synchronized void removeAllLayers() {
        if (!isValid()) {
            return;
        }

        // Drops the Java references without releasing the children, so this group's release no
        // longer frees them; the native group is then emptied.
        mLayers.clear();
        _nativeRemoveAllLayers(mNativeHandle);
    }

    public synchronized LVLayer removeLayer(LVLayer layer) {
        if (!isValid() || !layer.isValid()) {
            return null;
        }

        // The given object is untracked before the native removal runs.
        mLayers.remove(layer);

        // The result is a new wrapper built from the handle that native code returns, not the
        // object passed in; a 0 return gives null.
        long nativeHandle = _nativeRemoveLayer(mNativeHandle, layer.mNativeHandle);
        if (nativeHandle != 0) {
            return createLayerFromNative(nativeHandle);
        }
        return null;
    }

    public synchronized LVLayer removeLayerAt(int index) {
        if (!isValid()) {
            return null;
        }

        // A tracked layer with the removed native handle is dropped from mLayers, so it is not
        // released with the group.
        long nativeHandle = _nativeRemoveLayerAt(mNativeHandle, index);
        if (nativeHandle != 0) {
            // Matches by raw handle, because native code returns only a handle; every tracked
            // entry with that handle is removed.
            for (Iterator<LVLayer> it = mLayers.iterator(); it.hasNext(); ) {
                if (it.next().mNativeHandle == nativeHandle) {
                    it.remove();
                }
            }
            return createLayerFromNative(nativeHandle);
        }
        return null;
    }

    public synchronized void setScaleMode(int mode) {
        if (!isValid()) {
            return;
        }

        _nativeSetScaleMode(mNativeHandle, mode);
    }

}
