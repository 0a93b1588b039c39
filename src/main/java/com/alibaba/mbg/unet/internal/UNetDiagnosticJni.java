/*
 * Shares network diagnostics between Java and native. Java can create per-run handlers, start a
 * basic diagnosis of a domain string with a Handler for the result, and read the protocol version.
 * Native asks Java to run traceroute and network-info tasks, which go to the Delegate set through
 * setDelegate. Without a delegate, each task is completed at once with a fixed message.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class UNetDiagnosticJni {

    public interface Handler {
        public void onComplete(String message);
    }

    public interface Delegate {
        public void startTracerouteTask(UNetDiagnosticTaskJni task, String hostname, int maxtimes, long timeoutMilli);

        public void startNetworkInfoTask(UNetDiagnosticTaskJni task);
    }

    private long nativePointer;
    /**
     * Receives the tasks native starts. It stays null until setDelegate is called.
     */
    private Delegate delegate;

    UNetDiagnosticJni(long pointer) {
        this.nativePointer = pointer;
    }

    @CalledByNative
    public static UNetDiagnosticJni create(long nativePointer) {
        return new UNetDiagnosticJni(nativePointer);
    }

    /** - NATIVE Call JAVA - **/

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    // native call start traceroute task
    @CalledByNative
    public void startTracerouteTask(UNetDiagnosticTaskJni task, String hostname, int maxtimes, long timeoutMilli) {
        // Without a delegate, the task is completed here and its address is set to 0. Otherwise
        // the delegate takes over the task and reports its result through notifyComplete.
        if (delegate == null) {
            task.notifyComplete("java not impl");
        } else {
            delegate.startTracerouteTask(task, hostname, maxtimes, timeoutMilli);
        }
    }

    // native call start network info task
    @CalledByNative
    public void startNetworkInfoTask(UNetDiagnosticTaskJni task) {
        if (delegate == null) {
            task.notifyComplete("java not impl");
        } else {
            delegate.startNetworkInfoTask(task);
        }
    }

    /** - JAVA Call NATIVE - **/

    public UNetDiagnosticHandlerJni createHandler() {
        return nativeCreateHandler(nativePointer);
    }

    /**
     * domains goes to native as one string. The Handler's onComplete runs through
     * notifyHandlerComplete.
     */
    public void diagnosticBasic(Handler completion, String domains) {
        nativeDiagnosticBasic(nativePointer, completion, domains);
    }

    public String getProtocolVersion() {
        return nativeGetProtocolVersion(nativePointer);
    }

    /** - NATIVE Call JAVA - **/
    @CalledByNative
    public static void notifyHandlerComplete(Handler completion, String message) {
        // Does not check for null: a null Handler throws NullPointerException.
        completion.onComplete(message);
    }

    /** - Native Methods - **/
    @NativeClassQualifiedName("UNetDiagnosticJni")
    public static native UNetDiagnosticHandlerJni nativeCreateHandler(long nativePointer);

    @NativeClassQualifiedName("UNetDiagnosticJni")
    public static native void nativeDiagnosticBasic(long nativePointer, Handler completion, String domains);

    @NativeClassQualifiedName("UNetDiagnosticJni")
    public static native String nativeGetProtocolVersion(long nativePointer);
}
