/*
 * Wraps native ultrasonic methods and relays integer state values to one replaceable listener. The
 * listener is read again on each state change, so swapping it through the setter takes effect on
 * the next change.
 */
package com.alibaba.ailabs.geniesdk.ultrasonic;

import android.util.Log;

public class NativeUltrasonic {

    private static final String TAG = "NativeUltrasonic";
    /** native handle */
    private long mNative;
    private OnStateChangedListener mOnStateChangedListener;

    public NativeUltrasonic(OnStateChangedListener listener) {
        setOnStateChangedListener(listener);
    }

    public void doStart() {
    }

    public void doStop() {
    }

    /**
     * Hands the value to the current listener and catches any Exception the listener throws, so a
     * faulty listener cannot break the caller. It logs at error level on every call, even when no
     * listener is set.
     */
    private void stateChanged(int value) {
        OnStateChangedListener listener = getOnStateChangedListener();
        if (listener != null) {
            try {
                listener.onStateChanged(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "stateChanged  value = "+value+", listener = "+listener);
    }

    public OnStateChangedListener getOnStateChangedListener() {
        return mOnStateChangedListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener mOnStateChangedListener) {
        this.mOnStateChangedListener = mOnStateChangedListener;
    }

    /* native methods */
    private native void onStart(int listMode);

    private native void onStop();

    public native void setup();

    public native void destroy();

    /**
     * Receives each state value that stateChanged forwards.
     */
    public interface OnStateChangedListener {
        void onStateChanged(int value);
    }
}
