/*
 * Holds one process-wide set of network-status parts: an observer of connection changes, a
 * detector, a shared status context, and a cycle manager built on that context. The lazy holder
 * creates the instance on the first static access. init wires the parts together, and status
 * queries read the cycle manager's current cycle.
 */
package com.tencent.qqmusic.module.common.network;

import android.content.Context;

import com.tencent.qqmusic.module.common.network.status.NetworkCycleManager;
import com.tencent.qqmusic.module.common.network.status.NetworkStatus;
import com.tencent.qqmusic.module.common.network.status.NetworkStatusContext;

public class NetworkStatusManager {

    private final NetworkObserver observer = new NetworkObserver();
    private final NetworkDetector detector = new NetworkDetector();
    private final NetworkStatusContext statusContext = new NetworkStatusContext();
    /**
     * statusContext is declared above, so it already exists when it is passed here; field
     * initializers run in textual order, so moving this line above it would pass null.
     */
    private final NetworkCycleManager cycleManager = new NetworkCycleManager(statusContext);

    private NetworkStatusManager() {
    }

    private static final class InstanceHolder {
        private static final NetworkStatusManager instance = new NetworkStatusManager();
    }

    public static NetworkStatusContext getStatusContext() {
        return InstanceHolder.instance.statusContext;
    }

    public static NetworkStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    public static NetworkObserver getObserver() {
        return getInstance().observer;
    }

    /**
     * Order matters: the detector and observer receive the context first, and only then does the
     * cycle manager attach to the initialized observer.
     */
    public void init(Context context) {
        detector.init(context);
        observer.initWithAppContext(context);
        cycleManager.attach(observer);
    }

    public NetworkStatus getNetworkStatus() {
        return cycleManager.getCurrentCycle().getCurrentStatus();
    }

    public String getCycleInfo() {
        return cycleManager.dumpHistory();
    }
}
