/*
 * Wraps a native transcoder instance behind a long handle. create() loads the library and obtains
 * the handle, and init() must then return 0 before start, stop, getProgress or isRunning do
 * anything. The setters pass the native handles of compositions and layer groups, or a config map,
 * to the native instance. The private on* methods relay events to the listener that was given to
 * create(). Public methods are synchronized on the instance, and release() zeroes the handle so
 * that later calls return neutral values.
 */
package com.uc.llvo2.api.transcoder;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.audio.LVAudioLayerGroup;
import com.uc.llvo2.api.composition.LVComposition;
import com.uc.llvo2.api.rendering.LVLayerGroup;

import java.util.Map;

public class LVTranscoder {
    /**
     * These keys go in the map given to setOutputConfig, which is passed to native code as it is.
     */
    public static final String KEY_OUTPUT_PATH = "output_path";
    public static final String KEY_VIDEO_BITRATE = "video_bitrate";
    public static final String KEY_VIDEO_FRAMERATE = "video_framerate";
    public static final String KEY_VIDEO_ASYNC_MODE = "video_async_mode";
    public static final String KEY_CUSTOM_METADATA = "custom_metadata";

    // native handle
    private long mNativeHandle = 0L;
    // java listener
    private LVTranscoderListener mListener = null;
    // init result
    private int mInitResult = -1;

    /**
     * The constructor is private, so instances come only from create().
     */
    private LVTranscoder() {
        // prepare
        LibraryLoader.tryLoadResources();
    }

    /**
     * 创建实例
     */
    public static LVTranscoder create(LVTranscoderListener listener) {
        // An instance is returned even when the library is invalid; its handle then stays 0 and
        // every method returns 0, false or -1, or does nothing.
        LVTranscoder lvTranscoder = new LVTranscoder();
        lvTranscoder.mListener = listener;
        if (LibraryLoader.isValid()) {
            lvTranscoder.mNativeHandle = lvTranscoder._nativeCreateInstance();
        }
        return lvTranscoder;
    }

    private boolean isValid() {
        // Valid only while the library is usable and the native handle has not been released.
        return LibraryLoader.isValid() && mNativeHandle != 0;
    }

    public synchronized int getInitResult() {
        return mInitResult;
    }

    public synchronized boolean isInitialized() {
        return mInitResult == 0;
    }

    /**
     * Each call overwrites the stored result; the invalid case records -1.
     */
    public synchronized int init() {
        if (!isValid()) {
            mInitResult = -1;
            return mInitResult;
        }
        mInitResult = _nativeInit(mNativeHandle);
        return mInitResult;
    }

    public synchronized boolean isRunning() {
        if (!isValid())
            return false;

        if (!isInitialized()) {
            return false;
        }

        return _nativeIsRunning(mNativeHandle);
    }

    public synchronized void setAudioRootLayer(LVAudioLayerGroup layerGroup) {
        if (!isValid())
            return;
        // A null argument is ignored and does not clear any native setting.
        if (layerGroup == null)
            return;

        _nativeSetAudioRootLayer(mNativeHandle, layerGroup.getNativeHandle());
    }


    public synchronized void setComposition(LVComposition composition) {
        if (!isValid())
            return;
        if (composition == null)
            return;

        _nativeSetComposition(mNativeHandle, composition.getNativeHandle());
    }

    public synchronized void setOutputConfig(Map<String, Object> paramMap) {
        if (!isValid())
            return;
        if (paramMap == null)
            return;

        _nativeSetOutputConfig(mNativeHandle, paramMap);
    }

    public synchronized void setRootLayer(LVLayerGroup layerGroup) {
        if (!isValid())
            return;
        if (layerGroup == null)
            return;

        _nativeSetRootLayer(mNativeHandle, layerGroup.getNativeHandle());
    }

    /**
     * Returns 0 when the transcoder is invalid, when it is not initialized, and when no progress
     * has been made.
     */
    public synchronized int getProgress() {
        if (!isValid())
            return 0;
        if (!isInitialized()) {
            return 0;
        }

        return _nativeGetProgress(mNativeHandle);
    }

    public synchronized boolean start() {
        if (!isValid())
            return false;
        if (!isInitialized()) {
            return false;
        }

        return _nativeStart(mNativeHandle);
    }

    public synchronized boolean stop() {
        if (!isValid())
            return false;
        if (!isInitialized()) {
            return false;
        }

        return _nativeStop(mNativeHandle);

    }

    /**
     * Native memory is freed only while the transcoder is valid; afterwards isValid() is false, so
     * a second call does nothing.
     */
    public synchronized void release() {
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0L;
        }
    }

    private void onTranscodeStart() {
        // The listener is read into a local before the null check, and the same pattern is used in
        // each relay method.
        LVTranscoderListener listener = mListener;
        if (listener != null) {
            listener.onStart(this);
        }
    }

    private void onTranscodeProgress(int progress) {
        LVTranscoderListener listener = mListener;
        if (listener != null) {
            listener.onProcess(this, progress);
        }
    }

    private void onTranscodeComplete(LVMediaValidationResult validationResult) {
        LVTranscoderListener listener = mListener;
        if (listener != null) {
            listener.onStop(this, validationResult);
        }
    }

    private void onTranscodeError(int errorCode) {
        LVTranscoderListener listener = mListener;
        if (listener != null) {
            listener.onError(this, errorCode);
        }
    }

    private native long _nativeCreateInstance();

    private native void _nativeRelease(long instance);

    private native void _nativeSetComposition(long instance, long jComposition);

    private native void _nativeSetOutputConfig(long instance, Map<String, Object> paramMap);

    private native void _nativeSetRootLayer(long instance, long jLayerGroup);

    private native void _nativeSetAudioRootLayer(long instance, long jAudioLayerGroup);

    private native int _nativeInit(long instance);

    private native boolean _nativeIsRunning(long instance);

    private native int _nativeGetProgress(long instance);

    private native boolean _nativeStart(long instance);

    private native boolean _nativeStop(long instance);
}
