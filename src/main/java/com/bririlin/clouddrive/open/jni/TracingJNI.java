package com.bririlin.clouddrive.open.jni;

/**
 * JNI interface for Tracing cache initialization
 * This interface is used to initialize native tracing cache module
 */
public class TracingJNI {
    /**
     * Initialize tracing cache module
     */
    public static native void nativeInitCache();
}
