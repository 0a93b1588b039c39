/*
 * Base wrapper that owns one native layer handle and forwards each property read, property write
 * and frame step to a native call keyed by that handle. Each of these accessors holds the object's
 * monitor, checks isValid, and then either calls native code or falls back: getters return a fixed
 * default, while setters and array copies do nothing. Release zeroes the handle under the same
 * monitor, so an accessor never reaches native code with a handle that is being freed. Subclasses
 * supply the layer type and may replace release with their own native release.
 */
package com.uc.llvo2.api.rendering;

import com.uc.llvo2.LibraryLoader;

public abstract class LVLayer {
    /**
     * Native layer pointer; 0 means released or never created, and isValid treats 0 as invalid.
     * LVLayerGroup reads this field directly on other layers to pass child handles to native code.
     */
    protected long mNativeHandle;

    /**
     * The handle is stored as given; a 0 handle gives an object whose every accessor takes the
     * invalid path.
     */
    protected LVLayer(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    // native.
    private native float _nativeGetAlpha(long nativeLayer);
    private native int _nativeGetBackgroundColor(long nativeLayer);
    private native void _nativeGetBounds(long nativeLayer, float[] bounds);
    private native long _nativeGetCurrentTime(long nativeLayer);
    private native long _nativeGetDurationTime(long nativeLayer);
    private native float _nativeGetFrameRate(long nativeLayer);
    private native int _nativeGetHeight(long nativeLayer);
    private native String _nativeGetLayerName(long nativeLayer);
    private native int _nativeGetLayerScaleMode(long nativeLayer);
    private native void _nativeGetMatrix(long nativeLayer, float[] mat);
    private native long _nativeGetParent(long nativeLayer);
    private native double _nativeGetProgress(long nativeLayer);
    private native long _nativeGetStartTime(long nativeLayer);
    private native void _nativeGetTotalMatrix(long nativeLayer, float[] mat);
    private native long _nativeGetTransform2D(long nativeLayer);
    private native long _nativeGetUniqueID(long nativeLayer);
    private native boolean _nativeGetVisible(long nativeLayer);
    private native int _nativeGetWidth(long nativeLayer);
    private native void _nativeNextFrame(long nativeLayer);
    private native void _nativePreFrame(long nativeLayer);
    private native void _nativeRelease(long nativeLayer);
    private static native void _nativeReleaseParentHandle(long nativeHandle);
    private native void _nativeResetMatrix(long nativeLayer);
    private native void _nativeSetAlpha(long nativeLayer, float alpha);
    private native void _nativeSetBackgroundColor(long nativeLayer, int rgba);
    private native void _nativeSetContentSize(long nativeLayer, int width, int height);
    private native void _nativeSetCurrentTime(long nativeLayer, long currentTime);
    private native void _nativeSetDurationTime(long nativeLayer, long durationTime);
    private native void _nativeSetFrameRate(long nativeLayer, float rate);
    private native void _nativeSetLayerScaleMode(long nativeLayer, int mode);
    private native void _nativeSetMatrix(long nativeLayer, float[] mat);
    private native void _nativeSetProgress(long nativeLayer, double progress);
    private native void _nativeSetStartTime(long nativeLayer, long startTime);
    private native void _nativeSetVisible(long nativeLayer, boolean visible);

    public abstract LVLayerType getLayerType();

    /**
     * Frees the native layer at most once: the handle is zeroed right after the native release, so
     * repeat calls and later accessors see isValid as false.
     */
    public synchronized void release() {
        // release self.
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0L;
        }
    }

    // status.
    public boolean isValid() {
        // Needs both a usable native library and a non-zero handle. It is not synchronized itself,
        // but the accessors in this class call it while holding the monitor.
        return LibraryLoader.isValid() && 0 != mNativeHandle;
    }

    /**
     * Returns the raw handle with no validity check, so it reads 0 after release.
     */
    public long getNativeHandle() {
        return mNativeHandle;
    }

    // function method
    public float getAlpha() {
        // An invalid layer reports full opacity, 1.0, rather than 0.
        synchronized(this) {
            if (isValid()) {
                return _nativeGetAlpha(mNativeHandle);
            } else {
                return 1.0f;
            }
        }
    }

    public int getBackgroundColor() {
        synchronized(this) {
            // An invalid layer reports a background color of 0.
            if (isValid()) {
                return _nativeGetBackgroundColor(mNativeHandle);
            } else {
                return 0;
            }
        }
    }

    public synchronized void getBounds(float[] bounds) {
        // Native code fills the caller's array in place. It must hold exactly 4 floats; a null
        // array, any other length, or an invalid layer leaves it untouched.
        if (!isValid() || bounds == null || bounds.length != 4) {
            return;
        }

        _nativeGetBounds(mNativeHandle, bounds);
    }

    /**
     * Returns 0 when invalid, the same fallback used by the duration, start time, progress,
     * parent, transform and id getters.
     */
    public synchronized long getCurrentTime() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetCurrentTime(mNativeHandle);
    }

    public synchronized long getDurationTime() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetDurationTime(mNativeHandle);
    }

    public float getFrameRate() {
        synchronized(this) {
            // An invalid layer falls back to 30 frames per second, unlike the other numeric
            // getters, which fall back to 0.
            if (isValid()) {
                return _nativeGetFrameRate(mNativeHandle);
            } else {
                return 30.0f;
            }
        }
    }

    public int getHeight() {
        synchronized(this) {
            if (isValid()) {
                return _nativeGetHeight(mNativeHandle);
            } else {
                return 0;
            }
        }
    }

    public synchronized String getLayerName() {
        // An invalid layer returns an empty string rather than null; a valid layer passes the
        // native result through unchanged.
        if (!isValid()) {
            return "";
        }

        return _nativeGetLayerName(mNativeHandle);
    }

    public int getLayerScaleMode() {
        synchronized(this) {
            if (isValid()) {
                return _nativeGetLayerScaleMode(mNativeHandle);
            } else {
                return 0;
            }
        }
    }

    public synchronized void getMatrix(float[] mat) {
        // The array must hold exactly 9 floats; with any other length, null or an invalid layer,
        // the call returns without writing anything.
        if (!isValid() || mat == null || mat.length != 9) {
            return;
        }

        _nativeGetMatrix(mNativeHandle, mat);
    }

    public synchronized long getParent() {
        // The parent comes back as a raw native handle, not as a Java wrapper object.
        if (!isValid()) {
            return 0;
        }

        return _nativeGetParent(mNativeHandle);
    }

    public synchronized double getProgress() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetProgress(mNativeHandle);
    }

    public synchronized long getStartTime() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetStartTime(mNativeHandle);
    }

    public synchronized void getTotalMatrix(float[] mat) {
        // Follows the same 9-float rule as getMatrix but is filled by a separate native call.
        if (!isValid() || mat == null || mat.length != 9) {
            return;
        }

        _nativeGetTotalMatrix(mNativeHandle, mat);
    }

    public synchronized long getTransform2D() {
        // Returns a raw native handle rather than a wrapper, or 0 when the layer is invalid.
        if (!isValid()) {
            return 0;
        }

        return _nativeGetTransform2D(mNativeHandle);
    }

    public synchronized long getUniqueID() {
        if (!isValid()) {
            return 0;
        }

        return _nativeGetUniqueID(mNativeHandle);
    }

    public boolean isVisible() {
        synchronized(this) {
            // An invalid layer reports itself as visible, which matches the alpha fallback of 1.0.
            if (isValid()) {
                return _nativeGetVisible(mNativeHandle);
            } else {
                return true;
            }
        }
    }

    public int getWidth() {
        synchronized(this) {
            if (isValid()) {
                return _nativeGetWidth(mNativeHandle);
            } else {
                return 0;
            }
        }
    }

    /**
     * Steps the layer forward in native code; this is a no-op after release.
     */
    public synchronized void nextFrame() {
        if (!isValid()) {
            return;
        }

        _nativeNextFrame(mNativeHandle);
    }

    /**
     * Steps the layer back in native code; this is a no-op after release.
     */
    public synchronized void preFrame() {
        if (!isValid()) {
            return;
        }

        _nativePreFrame(mNativeHandle);
    }

    public synchronized void resetMatrix() {
        if (!isValid()) {
            return;
        }

        _nativeResetMatrix(mNativeHandle);
    }

    /**
     * Setters pass values straight to native code with no range checks; on an invalid layer the
     * value is dropped without any error.
     */
    public synchronized void setAlpha(float alpha) {
        if (!isValid()) {
            return;
        }

        _nativeSetAlpha(mNativeHandle, alpha);
    }

    public synchronized void setBackgroundColor(int rgba) {
        if (!isValid()) {
            return;
        }

        _nativeSetBackgroundColor(mNativeHandle, rgba);
    }

    public synchronized void setContentSize(int width, int height) {
        if (!isValid()) {
            return;
        }

        _nativeSetContentSize(mNativeHandle, width, height);
    }

    public synchronized void setCurrentTime(long currentTime) {
        if (!isValid()) {
            return;
        }

        _nativeSetCurrentTime(mNativeHandle, currentTime);
    }

    public synchronized void setDurationTime(long durationTime) {
        if (!isValid()) {
            return;
        }

        _nativeSetDurationTime(mNativeHandle, durationTime);
    }

    public synchronized void setFrameRate(float rate) {
        if (!isValid()) {
            return;
        }

        _nativeSetFrameRate(mNativeHandle, rate);
    }

    public synchronized void setLayerScaleMode(int mode) {
        if (!isValid()) {
            return;
        }

        _nativeSetLayerScaleMode(mNativeHandle, mode);
    }

    public synchronized void setMatrix(float[] mat) {
        // The call is ignored unless the array holds exactly 9 floats, so an array of the wrong
        // size never reaches native code.
        if (!isValid() || mat == null || mat.length != 9) {
            return;
        }

        _nativeSetMatrix(mNativeHandle, mat);
    }

    public synchronized void setProgress(double progress) {
        if (!isValid()) {
            return;
        }

        _nativeSetProgress(mNativeHandle, progress);
    }

    public synchronized void setStartTime(long startTime) {
        if (!isValid()) {
            return;
        }

        _nativeSetStartTime(mNativeHandle, startTime);
    }

    public synchronized void setVisible(boolean visiable) {
        // The parameter is passed unchanged as the native visibility flag.
        if (!isValid()) {
            return;
        }

        _nativeSetVisible(mNativeHandle, visiable);
    }

}
