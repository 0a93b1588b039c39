/*
 * Caches one channel per key in two static maps: client channels keyed by binder and remote
 * channels keyed by component. Every method is synchronized on the class, so a lookup and its
 * insert happen together and each key gets at most one channel. removeRemoteChannel drops and
 * releases the cached remote channel, so the next getRemoteChannel builds a fresh one.
 */
package com.taobao.aranger.core.channel;

import android.content.ComponentName;
import android.os.IBinder;

import com.taobao.aranger.core.channel.client.BaseClientChannel;
import com.taobao.aranger.core.channel.client.DefaultClientChannel;
import com.taobao.aranger.core.channel.remote.BaseRemoteChannel;
import com.taobao.aranger.core.channel.remote.MixRemoteChannel;
import com.taobao.aranger.exception.IPCException;

import java.util.HashMap;

public class ChannelManager {

    private final static HashMap<ComponentName, BaseRemoteChannel> remoteChannels = new HashMap<>();
    private final static HashMap<IBinder, BaseClientChannel> clientChannels = new HashMap<>();

    public static synchronized BaseClientChannel getClientChannel(IBinder clientServiceBinder) {
        BaseClientChannel channel = clientChannels.get(clientServiceBinder);
        if (channel == null) {
            channel = new DefaultClientChannel(clientServiceBinder);
            clientChannels.put(clientServiceBinder, channel);
        }
        return channel;
    }

    public static synchronized BaseRemoteChannel getRemoteChannel(ComponentName componentName) throws IPCException {
        BaseRemoteChannel channel = remoteChannels.get(componentName);
        if (channel == null) {
            // If the constructor throws, nothing is cached and the exception reaches the caller.
            channel = new MixRemoteChannel(componentName);
            remoteChannels.put(componentName, channel);
        }
        return channel;
    }

    public static synchronized void removeRemoteChannel(ComponentName componentName) {
        BaseRemoteChannel channel = remoteChannels.remove(componentName);
        if (channel != null) {
            channel.release();
        }
    }
}
