package com.alibaba.mbg.unet.internal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the UNet network engine ("unet"), which is not here: its loader and JNI classes load without the
 * library, and Robolectric gives the native methods empty bodies (no engine pointer, no requests, never started).
 * Engine set-up reports that it is done, so the engine is handed on and its users meet the missing pointer.
 */
@Implements(UNetJni.class)
public class ShadowUNetJni {

    @Implementation
    protected static void nativeInitUNet(long unetPointer, UNetProxyResolverJni proxyResolverJni,
            Runnable postInitCallback) {
        postInitCallback.run();
    }
}
