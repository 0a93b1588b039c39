/*
 * Process-wide JNI entry point for the sync library. Init records the configuration provider in a
 * static field and then creates the native instance. The callbacks that native code invokes
 * forward to that provider, and the native create and logout methods take the handle Init
 * returned.
 */
package com.uc.base.sync;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
class USyncJni {
    interface ConfigProvider {
        boolean isDebugEnable();

        String getPersistentDirname();

        SyncServer getServer(SyncServerProvider clientServerProvider);

        Long getUid();
    }

    /**
     * Set by Init before nativeInit runs, so callbacks made during native initialization already
     * see it.
     */
    private static ConfigProvider sConfigProvider;

    public static long Init(ConfigProvider configProvider) {
        USyncJni.sConfigProvider = configProvider;

        return nativeInit();
    }

    @NativeClassQualifiedName("USyncJni")
    static native long nativeGetOrCreateClient(long nativePointer, SyncHandler syncHandler, SyncServerProvider clientServerProvider, String id);

    @NativeClassQualifiedName("USyncJni")
    static native long nativeGetOrCreatePrototypeClient(long nativePointer, SyncHandler syncHandler, SyncServerProvider clientServerProvider, String appId, String platform, String uuid);

    @NativeClassQualifiedName("USyncJni")
    static native void nativeLogout(long nativePointer);

    @CalledByNative
    private static boolean isDebugEnable() {
        return USyncJni.sConfigProvider.isDebugEnable();
    }

    @CalledByNative
    private static String getPersistentDirname() {
        return USyncJni.sConfigProvider.getPersistentDirname();
    }

    @CalledByNative
    private static SyncServer getServer(SyncServerProvider clientServerProvider) {
        return USyncJni.sConfigProvider.getServer(clientServerProvider);
    }

    @CalledByNative
    private static long getUid() {
        Long uid = USyncJni.sConfigProvider.getUid();
        // Native code receives a primitive long, so a missing uid is reported as 0.
        return uid != null ? uid : 0;
    }

    @NativeClassQualifiedName("USyncJni")
    private static native long nativeInit();
}
