// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.core;

import android.content.Context;

import com.ixtatix.star.debug.DebugConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK state of one app key. The native token engine is not here: init only records the context, and
 * beacons reach listeners through publish.
 */
public class SdkCore {
    public final String appKey;
    public final Map<String, String> userIds = new ConcurrentHashMap<>();
    public final DebugConfig debugConfig = new DebugConfig();
    public volatile String channelId;
    public volatile String sdkName;
    public volatile boolean nameLocked;
    private volatile Context context;
    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    public SdkCore(String appKey) {
        this.appKey = appKey;
    }

    public boolean isInit() {
        return context != null;
    }

    public synchronized boolean init(Context context) {
        if (context == null) {
            return false;
        }
        this.context = context.getApplicationContext();
        nameLocked = true;
        return true;
    }

    public void addUpdateListener(UpdateListener listener) {
        listeners.add(listener);
    }

    /** Stores a new beacon of this app key and tells the listeners. */
    public void publish(BeaconEvent event) {
        if (context != null) {
            BeaconStore.put(context, appKey, event);
        }
        for (UpdateListener l : listeners) {
            l.accept(event);
        }
    }
}
