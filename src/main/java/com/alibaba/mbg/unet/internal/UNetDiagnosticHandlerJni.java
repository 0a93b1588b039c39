/*
 * Handles one native diagnostic run. start gives native a Delegate and a domain name. Native
 * reports back through the static notify methods, which forward the message to that delegate's
 * onComplete or onError. release destroys the native handler and sets the address to 0.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class UNetDiagnosticHandlerJni {

    public interface Delegate {
        public void onComplete(String message);

        public void onError(String message);
    }

    private long nativePointer;

    UNetDiagnosticHandlerJni(long pointer) {
        this.nativePointer = pointer;
    }

    @CalledByNative
    public static UNetDiagnosticHandlerJni create(long nativePointer) {
        return new UNetDiagnosticHandlerJni(nativePointer);
    }

    /** - JAVA Call NATIVE - **/

    public void start(Delegate delegate, String domainName) {
        nativeStart(nativePointer, delegate, domainName);
    }

    /**
     * Calls made after release pass address 0 to native.
     */
    public void release() {
        nativeDestroy(nativePointer);
        nativePointer = 0;
    }

    /** - NATIVE Call JAVA - **/
    @CalledByNative
    public static void notifyHandlerComplete(Delegate delegate, String message) {
        // Forwards to whatever delegate native passes in. A null delegate throws
        // NullPointerException.
        delegate.onComplete(message);
    }

    @CalledByNative
    public static void notifyHandlerError(Delegate delegate, String errorMessage) {
        delegate.onError(errorMessage);
    }

    /** - Native Methods - **/
    @NativeClassQualifiedName("UNetDiagnosticHandlerJni")
    private static native void nativeDestroy(long nativePointer);

    @NativeClassQualifiedName("UNetDiagnosticHandlerJni")
    private static native void nativeStart(long nativePointer, Delegate completion, String domainName);
}
