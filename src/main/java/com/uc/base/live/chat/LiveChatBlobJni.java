/*
 * Java view of a live-chat blob owned by native code. Native code builds instances through create
 * with a pointer, and each accessor passes that pointer to a native method. Release frees the
 * native side.
 */
package com.uc.base.live.chat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
public class LiveChatBlobJni implements LiveChat.Blob {
    long mNativePointer;

    LiveChatBlobJni(long p) {
        this.mNativePointer = p;
    }

    @CalledByNative
    static LiveChatBlobJni create(long p) {
        return new LiveChatBlobJni(p);
    }

    public void Release() {
        nativeRelease(this.mNativePointer);
    }

    public ByteBuffer getData() {
        ByteBuffer data = nativeGetData(this.mNativePointer);
        ((Buffer) data).flip();
        return data;
    }

    public String getType() {
        return nativeGetType(this.mNativePointer);
    }

    @NativeClassQualifiedName("LiveChatBlobJni")
    private static native ByteBuffer nativeGetData(long nativePointer);

    @NativeClassQualifiedName("LiveChatBlobJni")
    private static native String nativeGetType(long nativePointer);

    @NativeClassQualifiedName("LiveChatBlobJni")
    private static native void nativeRelease(long nativePointer);
}
