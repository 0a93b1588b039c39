/*
 * Wraps a native timing record whose pointer native code supplies through create. The three
 * getters read the DNS, stream-ready and header-read times in milliseconds from that record, and
 * release frees it once.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

/**
 * Timings of one request, held by native code until release().
 */
@JNINamespace("unet")
@Api
public class UNetRequestStatJni {

    /**
     * This is 0 after release(). Getters called after that pass 0 to native.
     */
    private long nativePointer;

    UNetRequestStatJni(long pointer) {
        this.nativePointer = pointer;
    }

    @CalledByNative
    public static UNetRequestStatJni create(long nativePointer) {
        return new UNetRequestStatJni(nativePointer);
    }

    public long getDnsTimeMS() {
        return nativeGetDnsTimeMS(nativePointer);
    }

    public long getStreamReadyTimeMS() {
        return nativeGetStreamReadyTimeMS(nativePointer);
    }

    public long getReadHeaderTimeMS() {
        return nativeGetReadHeaderTimeMS(nativePointer);
    }

    public void release() {
        // The field is cleared before freeing, so a second release finds 0 and skips nativeRelease
        // instead of freeing the same pointer twice.
        long pointer = nativePointer;
        nativePointer = 0;
        if (pointer != 0) {
            nativeRelease(pointer);
        }
    }

    /**
     * The annotation makes the generated JNI glue treat the pointer as a native UNetRequestStatJni
     * object and call the method on it.
     */
    @NativeClassQualifiedName("UNetRequestStatJni")
    private static native long nativeGetDnsTimeMS(long nativePointer);

    @NativeClassQualifiedName("UNetRequestStatJni")
    private static native long nativeGetStreamReadyTimeMS(long nativePointer);

    @NativeClassQualifiedName("UNetRequestStatJni")
    private static native long nativeGetReadHeaderTimeMS(long nativePointer);

    @NativeClassQualifiedName("UNetRequestStatJni")
    private static native void nativeRelease(long nativePointer);
}
