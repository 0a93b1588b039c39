/*
 * Wraps a native proxy-resolution request so Java code can read it and answer it. Native creates
 * the wrapper through create. Java reads the request's method and URL, sets a proxy and its
 * fail-over list, and then signals completion. Each of these calls passes the stored native
 * address.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class ResolveProxyRequestJni {
    /**
     * Native address handed to every native call. It becomes 0 once native reports its own
     * destruction.
     */
    private long nativePointer;

    private ResolveProxyRequestJni(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    @CalledByNative
    public static ResolveProxyRequestJni create(long nativePointer) {
        return new ResolveProxyRequestJni(nativePointer);
    }

    public String method() {
        return nativeGetRequestMethod(nativePointer);
    }

    /**
     * Native calls this when its object is gone, so later Java calls pass 0 instead of a stale
     * address.
     */
    @CalledByNative
    public void onNativeDestroy() {
        this.nativePointer = 0;
    }

    public String requestUrl() {
        return nativeGetRequestUrl(nativePointer);
    }

    /**
     * Always reports a net error of 0 to native.
     */
    public void resolveProxyComplete() {
        nativeResolveProxyComplete(nativePointer, 0);
    }

    public void setProxy(String proxy, String[] failOverProxies) {
        nativeSetProxy(nativePointer, proxy, failOverProxies);
    }

    /** - Native Methods - **/

    @NativeClassQualifiedName("ResolveProxyRequestJni")
    private static native String nativeGetRequestMethod(long nativePointer);

    @NativeClassQualifiedName("ResolveProxyRequestJni")
    private static native String nativeGetRequestUrl(long nativePointer);

    @NativeClassQualifiedName("ResolveProxyRequestJni")
    private static native void nativeResolveProxyComplete(long nativePointer, int netError);

    @NativeClassQualifiedName("ResolveProxyRequestJni")
    private static native void nativeSetProxy(long nativePointer, String proxy, String[] failOverProxies);
}
