/*
 * Adds a content start time on top of the base layer, read and written through native calls that
 * return 0 or do nothing when the layer is invalid. It reports type LAYER, the same as
 * LVImageLayer.
 */
package com.uc.llvo2.api.rendering;

public class LVSequenceLayer extends LVLayer {
    public LVSequenceLayer(long nativeHandle) {
        super(nativeHandle);
    }

      // native.
    private native long _nativeGetContentStartTime(long nativeLayer);
    private native boolean _nativePrepare(long nativeLayer);
    private native void _nativeSetContentStartTime(long nativeLayer, long startTime);

    @Override
    public LVLayerType getLayerType() {
        return LVLayerType.LAYER;
    }

    /**
     * Content start time is kept separately from the inherited getStartTime and is read through
     * its own native call.
     */
    public synchronized long getContentStartTime() {
        if (!isValid()) {
            return 0;
        }
        return _nativeGetContentStartTime(mNativeHandle);
    }

    public synchronized void setContentStartTime(long startTime) {
        if (!isValid()) {
            return;
        }
        _nativeSetContentStartTime(mNativeHandle, startTime);
    }

}
