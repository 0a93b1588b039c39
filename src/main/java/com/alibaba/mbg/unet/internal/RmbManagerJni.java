/*
 * Connects a native message-channel manager to Java. Java registers and unregisters channel
 * objects by label, by topic, or by label plus topic; native calls back with messages, channel
 * state changes and ping round-trip times. Messages go to the NativeDelegate. State and ping
 * events go to the Delegate field, and setNativeDelegate fills that field with the same object.
 * With no NativeDelegate set, each incoming message is released on arrival so its native object is
 * freed.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class RmbManagerJni {
    public interface NativeDelegate extends Delegate {
        void onMessage(Object channelObject, RmbMessageJni message);
    }

    public interface HostingDelegate extends Delegate {
        void onHostingStatus(String statusInfo);

        void onUpaasMessage(UpaasMessageJni message);
    }

    public interface Delegate {
        void onPingRtt(int rttMs);

        void onChannelStateChange(int state);
    }

    /**
     * Native address of the manager, passed unchanged to every registration call.
     */
    private long nativePointer;
    private NativeDelegate nativeDelegate;
    private HostingDelegate hostingDelegate;
    private Delegate delegate;

    RmbManagerJni(long pointer) {
        this.nativePointer = pointer;
    }

    @CalledByNative
    public static RmbManagerJni create(long nativePointer) {
        return new RmbManagerJni(nativePointer);
    }

    /**
     * Gives native the Java hashCode of any object. Passing null throws NullPointerException.
     */
    @CalledByNative
    public static int hashCode(Object object) {
        return object.hashCode();
    }

    /**
     * Nothing in this class keeps a message that has no receiver, so it is released here to
     * destroy its native object. When a delegate is set, the delegate gets the message and the
     * duty to release it.
     */
    @CalledByNative
    void onNativeMessage(Object channelObject, RmbMessageJni message) {
        if (nativeDelegate != null) {
            nativeDelegate.onMessage(channelObject, message);
        } else {
            message.release();
        }
    }

    /**
     * State changes are dropped while no delegate is set.
     */
    @CalledByNative
    void onState(int state) {
        if (delegate != null) {
            delegate.onChannelStateChange(state);
        }
    }

    /**
     * Round-trip times are likewise dropped while no delegate is set.
     */
    @CalledByNative
    void onPingRtt(int rttMs) {
        if (delegate != null) {
            delegate.onPingRtt(rttMs);
        }
    }

    public void registerChannel(String channelLabel, Object channel) {
        nativeRegisterChannel(nativePointer, channelLabel, channel);
    }

    public void registerTopic(String topic, Object channel) {
        nativeRegisterTopic(nativePointer, topic, channel);
    }

    public void unregisterChannel(String channelLabel, Object channel) {
        nativeUnregisterChannel(nativePointer, channelLabel, channel);
    }

    /**
     * Same arguments as registerChannel, but routed to the native call that ignores history.
     */
    public void registerChannelAndIgnoreHistory(String channelLabel, Object channel) {
        nativeRegisterChannelAndIgnoreHistory(nativePointer, channelLabel, channel);
    }

    public void unregisterTopic(String topic, Object channel) {
        nativeUnregisterTopic(nativePointer, topic, channel);
    }

    /**
     * Overload that takes a topic as well as a label. It goes to the native "by user id"
     * registration, not to nativeRegisterChannel.
     */
    public void registerChannel(String channelLabel, String topic, Object channel) {
        nativeRegisterChannelByUserId(nativePointer, channelLabel, topic, channel);
    }

    public void registerChannelAndIgnoreHistory(String channelLabel, String topic, Object channel) {
        nativeRegisterChannelByUserIdAndIgnoreHistory(nativePointer, channelLabel, topic, channel);
    }

    /**
     * Stores one object in both fields, so it gets messages as well as state and ping events.
     * Passing null turns off all three and makes incoming messages release themselves.
     */
    public void setNativeDelegate(NativeDelegate delegate) {
        this.delegate = delegate;
        this.nativeDelegate = delegate;
    }

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterChannel(long nativePointer, String channelLabel, Object channel);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterChannelAndIgnoreHistory(long nativePointer, String channelLabel,
            Object channel);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterChannelByUserId(long nativePointer, String channelLabel, String topic,
            Object channel);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterChannelByUserIdAndIgnoreHistory(long nativePointer, String channelLabel,
            String topic, Object channel);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterTopic(long nativePointer, String topic, Object channel);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeUnregisterChannel(long nativePointer, String channelLabel, Object channel);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeUnregisterTopic(long nativePointer, String topic, Object channel);

}
