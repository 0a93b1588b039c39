/*
 * Represents one connectivity period of a given network type and holds a time cache of
 * NetworkStatus snapshots that expire after CYCLE_EXPIRE_MILLIS. Creating a cycle immediately
 * creates its first status and notifies listeners. getCurrentStatus rolls over to a fresh status
 * once the latest one is STATUS_VALID_MILLIS old. startTime is set at creation, and endTime is set
 * when the cycle is closed or expires.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.base.IntervalData;
import com.tencent.qqmusic.module.common.network.base.TimeCache;

import java.util.LinkedList;
import java.util.List;

/**
 * 网络变化周期
 */
public final class NetworkCycle extends IntervalData implements TimeCache.ITimeData {

    private final TimeCache<NetworkStatus> statuses = new TimeCache<>();
    private final NetworkStatusContext statusContext;
    /**
     * The network state reported by the observer when NetworkCycleManager started this cycle.
     */
    public final int type;

    public NetworkCycle(NetworkStatusContext statusContext, int type) {
        this.statusContext = statusContext;
        this.type = type;
        statuses.setExpireMillis(NetworkCycleManager.CYCLE_EXPIRE_MILLIS);
        NetworkStatus newStatus = new NetworkStatus(statusContext);
        // The old status is null because this is the cycle's first status.
        statusContext.onStatusChanged(null, newStatus);
        statuses.add(newStatus);
        markCreated();
    }

    @Override
    public void onExpired() {
        markUsed();
    }

    public List<NetworkStatus> getStatuses() {
        return new LinkedList<>(statuses.getAll());
    }

    public void markUsed() {
        endTime = System.currentTimeMillis();
    }

    public void markCreated() {
        startTime = System.currentTimeMillis();
    }

    public NetworkStatus getCurrentStatus() {
        NetworkStatus current = statuses.getLatest();
        // Rolls over when the latest status is at least five minutes old. A status started at t is
        // reused at t+4:59 and replaced at exactly t+5:00. The replaced status's endTime is not
        // changed here.
        if (System.currentTimeMillis() - current.startTime >= NetworkCycleManager.STATUS_VALID_MILLIS) {
            NetworkStatus newStatus = new NetworkStatus(statusContext);
            statusContext.onStatusChanged(current, newStatus);
            statuses.add(newStatus);
            return statuses.getLatest();
        }
        return current;
    }

    @Override
    public long getTime() {
        return startTime;
    }
}
