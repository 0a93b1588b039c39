/*
 * Handles one native diagnostic task. Java finishes the task by reporting a JSON result string,
 * and native can also clear the task's address first.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class UNetDiagnosticTaskJni {
    private long nativePointer;

    public UNetDiagnosticTaskJni(long pointer) {
        this.nativePointer = pointer;
    }

    @CalledByNative
    public static UNetDiagnosticTaskJni createTask(long nativePointer) {
        return new UNetDiagnosticTaskJni(nativePointer);
    }

    /** - JAVA Call NATIVE - **/

    public void notifyComplete(String statJSONString) {
        // The address is set to 0 right after reporting, so a second notifyComplete passes 0 to
        // native.
        nativeNotifyComplete(nativePointer, statJSONString);
        nativePointer = 0;
    }

    /**
     * Native calls this when it destroys the task first, so a later notifyComplete passes 0
     * instead of a stale address.
     */
    @CalledByNative
    public void onNativeDestroy() {
        nativePointer = 0;
    }

    /** - Native Methods - **/
    @NativeClassQualifiedName("UNetDiagnosticTaskJni")
    public static native void nativeNotifyComplete(long nativePointer, String statJSONString);
}
