/*
 * Passes each NetworkStatusListener callback on to every registered listener, in registration
 * order. It acts as the single listener that cycles and statuses report to. The
 * CopyOnWriteArrayList lets listeners be added or removed during a notification. The running loop
 * keeps its snapshot, so a listener removed mid-dispatch can still receive that event.
 */
package com.tencent.qqmusic.module.common.network.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStatusContext implements NetworkStatusListener {

    private final List<NetworkStatusListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onStatusChanged(@Nullable NetworkStatus oldStatus, @NonNull NetworkStatus newStatus) {
        for (NetworkStatusListener listener : listeners) {
            listener.onStatusChanged(oldStatus, newStatus);
        }
    }

    @Override
    public void onCycleChanged(@Nullable NetworkCycle oldCycle, @NonNull NetworkCycle newCycle) {
        for (NetworkStatusListener listener : listeners) {
            listener.onCycleChanged(oldCycle, newCycle);
        }
    }

    @Override
    public void onScoreChanged(int oldScore, int newScore) {
        for (NetworkStatusListener listener : listeners) {
            listener.onScoreChanged(oldScore, newScore);
        }
    }

    public void addListener(@NonNull NetworkStatusListener listener) {
        // Duplicates are allowed: a listener added twice receives each event twice. Each
        // removeListener call removes one occurrence.
        listeners.add(listener);
    }

    public void removeListener(@NonNull NetworkStatusListener listener) {
        listeners.remove(listener);
    }
}
