/*
 * Process-wide entry point to the native live-chat layer, created lazily by the holder idiom on
 * the first getInstance call. init obtains a native pointer. createSession passes that pointer,
 * the config provider and the delegate to native code, which returns the session, so init must run
 * before createSession.
 */
package com.uc.base.live.chat;

import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
public class LiveChatJni {
    long mNativePointer;

    private static class HOLDER {
        static LiveChatJni INSTANCE = new LiveChatJni();

        private HOLDER() {
        }
    }

    public static LiveChatJni getInstance() {
        return HOLDER.INSTANCE;
    }

    public void init() {
        this.mNativePointer = nativeInit();
    }

    public LiveChatSessionJni createSession(LiveChatSessionJni.ConfigProvider configProvider, LiveChatSessionJni.Delegate delegate) {
        return nativeCreateSession(this.mNativePointer, configProvider, delegate);
    }

    @NativeClassQualifiedName("LiveChatJni")
    private static native LiveChatSessionJni nativeCreateSession(long nativePointer, LiveChatSessionJni.ConfigProvider configProvider, LiveChatSessionJni.Delegate delegate);

    @NativeClassQualifiedName("LiveChatJni")
    private static native long nativeInit();
}
