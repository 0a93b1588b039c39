package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

/**
 * Describes the UNet native library that UnetLibraryInfo.parseNativeLibrary reads: its base name
 * (System.loadLibrary form) and its version.
 */
@Api
public final class UNetNativeLibrary {

    public static final String LIBRARY_NAME = "unet";

    public static final String VERSION = "1.0.0";

    private UNetNativeLibrary() {
    }
}
