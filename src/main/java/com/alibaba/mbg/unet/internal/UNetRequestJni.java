package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.JNINamespace;

/**
 * Java side of a UNet request, handed to UNetJni.nativeCreateUNetRequest; it keeps the native
 * pointer that call returns.
 */
@JNINamespace("unet")
@Api
public class UNetRequestJni {

    private long nativePointer;

    public void setNativePointer(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    public long getNativePointer() {
        return nativePointer;
    }
}
