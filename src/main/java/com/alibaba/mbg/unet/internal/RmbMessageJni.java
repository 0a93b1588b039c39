/*
 * Gives Java a view of one native message. Each getter reads a field straight from the native
 * object through the stored address. release destroys that native object and sets the address to
 * 0. getSequence and getVersion map non-positive native values to null, so callers see absence
 * rather than 0 or a negative number.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class RmbMessageJni {

    /**
     * Address of the native message. It becomes 0 after release, and getters called after that
     * pass 0 to native.
     */
    private long nativePointer;

    RmbMessageJni(long pointer) {
        this.nativePointer = pointer;
    }

    @CalledByNative
    public static RmbMessageJni create(long nativePointer) {
        return new RmbMessageJni(nativePointer);
    }

    public String getAckInfo() {
        return nativeGetAckInfo(nativePointer);
    }

    public String getAppId() {
        return nativeGetAppId(nativePointer);
    }

    public String getChannelId() {
        return nativeGetChannelId(nativePointer);
    }

    public String getData() {
        return nativeGetData(nativePointer);
    }

    public String getPushId() {
        return nativeGetPushId(nativePointer);
    }

    public Long getSequence() {
        // For example, a native sequence of 42 is returned as Long 42, while 0 or -1 gives null.
        long sequenceLong = nativeGetSequence(nativePointer);
        if (sequenceLong > 0) {
            return Long.valueOf(sequenceLong);
        } else {
            return null;// non-positive values mean no sequence
        }
    }

    public String getSubType() {
        return nativeGetSubType(nativePointer);
    }

    public String getTopicId() {
        return nativeGetTopicId(nativePointer);
    }

    public Integer getVersion() {
        int ver = nativeGetVersion(nativePointer);
        // Same rule as getSequence: version 3 is returned as 3, while 0 gives null.
        if (ver > 0) {
            return Integer.valueOf(ver);
        } else {
            return null;
        }
    }

    /**
     * The native object is destroyed before the address is cleared. A second call passes 0 to
     * nativeDestroy, so the message should be released exactly once.
     */
    public void release() {
        nativeDestroy(nativePointer);
        nativePointer = 0;
    }

    /** - Native Methods - **/
    @NativeClassQualifiedName("RmbMessageJni")
    private static native void nativeDestroy(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetAckInfo(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetAppId(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetChannelId(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetData(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetPushId(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native long nativeGetSequence(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetSubType(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native String nativeGetTopicId(long nativePointer);

    @NativeClassQualifiedName("RmbMessageJni")
    private static native int nativeGetVersion(long nativePointer);

}
