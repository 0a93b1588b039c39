/*
 * Every operation tries the default channel first. On an IPCException it logs the cause and
 * repeats the same operation on a single hooked channel, made on the first failure. Later
 * operations start with the default channel again, so a fallback does not stick.
 */
package com.taobao.aranger.core.channel.remote;

import android.content.ComponentName;

import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.log.IPCLog;

/**
 * Sends through the provider client of the public ContentResolver API first; when that fails, the
 * request goes once more through the provider binder taken directly (HookedRemoteChannel).
 */
public class MixRemoteChannel extends BaseRemoteChannel {
    private static final String TAG = "MixRemoteChannel";

    private final ComponentName componentName;
    private final DefaultRemoteChannel defaultChannel;
    /**
     * Null until the first fallback; read and written only under this object's lock.
     */
    private HookedRemoteChannel hookedChannel;

    public MixRemoteChannel(ComponentName componentName) throws IPCException {
        this.componentName = componentName;
        this.defaultChannel = new DefaultRemoteChannel(componentName);
    }

    /**
     * Synchronized so concurrent failures share one hooked channel; if its constructor throws, the
     * field stays null and the next failure tries again.
     */
    private synchronized HookedRemoteChannel hooked(IPCException cause) throws IPCException {
        IPCLog.w(TAG, "[fallback]", "component", componentName, "exception", cause);
        if (hookedChannel == null) {
            hookedChannel = new HookedRemoteChannel(componentName);
        }
        return hookedChannel;
    }

    @Override
    public void internalConnect() throws IPCException {
        try {
            defaultChannel.internalConnect();
        } catch (IPCException e) {
            // An exception from the hooked channel propagates, and the default channel's cause is
            // only logged.
            hooked(e).internalConnect();
        }
    }

    @Override
    public Reply internalSendCall(Call call) throws IPCException {
        try {
            return defaultChannel.internalSendCall(call);
        } catch (IPCException e) {
            return hooked(e).internalSendCall(call);
        }
    }

    @Override
    public void internalRecycle(Long[] trackIds) throws IPCException {
        try {
            defaultChannel.internalRecycle(trackIds);
        } catch (IPCException e) {
            hooked(e).internalRecycle(trackIds);
        }
    }

    @Override
    public synchronized void release() {
        defaultChannel.release();
        if (hookedChannel != null) {
            try {
                hookedChannel.release();
            } catch (RuntimeException e) {
                // the hooked channel never reached its service: nothing to release
                IPCLog.w(TAG, "[release]", "exception", e);
            }
        }
    }
}
