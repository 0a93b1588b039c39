/*
 * Callbacks for a status replacing an older one, a new connectivity cycle, and a change in the
 * aggregated score. The old status is null for a cycle's first status.
 */
package com.tencent.qqmusic.module.common.network.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NetworkStatusListener {

    void onStatusChanged(@Nullable NetworkStatus oldStatus, @NonNull NetworkStatus newStatus);

    void onCycleChanged(@Nullable NetworkCycle oldCycle, @NonNull NetworkCycle newCycle);

    void onScoreChanged(int oldScore, int newScore);

}
