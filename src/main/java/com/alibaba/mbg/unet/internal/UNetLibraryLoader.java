package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.JNINamespace;

/**
 * Native entry that prepares the UNet library on its init thread, once the library is loaded.
 */
@JNINamespace("unet")
@Api
public class UNetLibraryLoader {

    private UNetLibraryLoader() {
    }

    public static native void nativeUNetInitOnInitThread();
}
