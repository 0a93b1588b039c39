/*
 * Immutable pair of topic and data strings. The constructor is package-private, so native code
 * builds instances through the static create factory, and readers get the strings back through the
 * two getters.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

/**
 * A UPaaS message that native code hands to RmbManagerJni.HostingDelegate.
 */
@JNINamespace("unet")
@Api
public class UpaasMessageJni {

    private final String topic;

    private final String data;

    UpaasMessageJni(String topic, String data) {
        this.topic = topic;
        this.data = data;
    }

    @CalledByNative
    public static UpaasMessageJni create(String topic, String data) {
        return new UpaasMessageJni(topic, data);
    }

    public String getTopic() {
        return topic;
    }

    public String getData() {
        return data;
    }
}
