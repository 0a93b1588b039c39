/*
 * Java peer of one native key-value request. Native code creates it through create with its
 * pointer, and the caller starts a multi-get or multi-put with a handler. Native code then reports
 * completion and later destruction; after onRequestDestroy the pointer is zero and cancel does
 * nothing.
 */
package com.uc.base.sync;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

public class USyncKeyValueRequestJni {
    interface Handler {
        void onRequestComplete(KeyValueResult result);
    }

    private long mNativePointer;
    /**
     * Holds one handler per request: a later MultiGet or MultiPut replaces it, so only the last
     * registered handler receives completion.
     */
    private Handler mHandler;
    private Object mLock = new Object();

    USyncKeyValueRequestJni(long nativePointer) {
        mNativePointer = nativePointer;
    }

    @NativeClassQualifiedName("USyncKeyValueRequestJni")
    static native void nativeMultiGet(long nativePointer, String[] keys);

    @NativeClassQualifiedName("USyncKeyValueRequestJni")
    static native void nativeMultiPut(long nativePointer, String[] keys);

    @NativeClassQualifiedName("USyncKeyValueRequestJni")
    static native void nativeCancel(long nativePointer);

    @CalledByNative
    private void onRequestComplete(int resultCode, int count, String resultMsg, Object[] items) {
        // Read once into a local so the null check and the call use the same handler.
        Handler handler = mHandler;
        if (handler != null) {
            handler.onRequestComplete(new KeyValueResultImpl(resultCode, count, resultMsg, items));
        }
    }

    @CalledByNative
    private void onRequestDestroy() {
        // Takes the lock that cancel holds, so the pointer cannot be cleared while nativeCancel is
        // running with it.
        synchronized (mLock) {
            mNativePointer = 0;
        }
    }

    @CalledByNative
    public static USyncKeyValueRequestJni create(long nativePointer) {
        return new USyncKeyValueRequestJni(nativePointer);
    }

    public void MultiGet(String[] keys,  Handler handler) {
        // The handler is set before the native call, so a completion that arrives right away finds
        // it.
        mHandler = handler;
        nativeMultiGet(mNativePointer, keys);
    }

    public void MultiPut(String[] keys, Handler handler) {
        mHandler = handler;
        nativeMultiPut(mNativePointer, keys);
    }

    public void cancel() {
        synchronized (mLock) {
            if (this.mNativePointer != 0) {
                nativeCancel(this.mNativePointer);
            }
        }
    }
}
