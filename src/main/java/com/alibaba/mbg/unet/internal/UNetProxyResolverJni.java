package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

/**
 * Proxy resolver handed to UNetJni.nativeInitUNet. Native code asks it for each request's proxy;
 * with no delegate set, the request goes direct.
 */
@JNINamespace("unet")
@Api
public class UNetProxyResolverJni {

    @Api
    public interface Delegate {
        void resolveProxy(ResolveProxyRequestJni request);
    }

    private volatile Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @CalledByNative
    public void resolveProxy(ResolveProxyRequestJni request) {
        Delegate current = delegate;
        if (current != null) {
            current.resolveProxy(request);
        } else {
            request.resolveProxyComplete();
        }
    }
}
