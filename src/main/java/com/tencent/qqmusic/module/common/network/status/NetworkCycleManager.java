/*
 * Tracks connectivity as a sequence of NetworkCycles. attach must be called first: it stores the
 * observer, starts the first cycle and registers for change callbacks. Each connect or disconnect
 * callback stamps the end time on the latest cycle and starts a new one, typed by the observer's
 * current net state. The shared NetworkStatusContext is told about the old and new cycle. Plain
 * network-changed callbacks are ignored. dumpHistory renders every cached cycle with its statuses,
 * totals and per-tag details as text.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.NetworkChangeInterface;
import com.tencent.qqmusic.module.common.network.NetworkObserver;
import com.tencent.qqmusic.module.common.network.base.RTTCalcData;
import com.tencent.qqmusic.module.common.network.base.TimeCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 网络状态监听器（连接情况）
 */
public class NetworkCycleManager implements NetworkChangeInterface {

    /**
     * 12 hours = 43,200,000 ms, which fits in an int.
     */
    public static final int CYCLE_EXPIRE_MILLIS = 12 * 60 * 60 * 1000;     // 每个周期有效期为12小时
    public static final int STATUS_VALID_MILLIS = 5 * 60 * 1000;	// 每个状态有效期为5分钟

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
    private final TimeCache<NetworkCycle> cycles = new TimeCache<>();
    private final NetworkStatusContext statusContext;
    /**
     * Null until attach is called. startNewCycle reads it, so no cycle can start before attach.
     */
    private NetworkObserver networkObserver;

    public NetworkCycleManager(NetworkStatusContext statusContext) {
        this.statusContext = statusContext;
    }

    private String formatTime(long time) {
        // A time of Long.MAX_VALUE is printed as the current time.
        if (time == Long.MAX_VALUE) {
            time = System.currentTimeMillis();
        }
        return dateFormat.format(new Date(time));
    }

    /**
     * 进入一个新的周期
     */
    private void startNewCycle() {
        // Captured before the new cycle is added, so listeners receive the previous cycle as
        // oldCycle.
        NetworkCycle oldCycle = cycles.getLatest();
        NetworkCycle newCycle = new NetworkCycle(statusContext, networkObserver.getNetState());
        cycles.add(newCycle);
        statusContext.onCycleChanged(oldCycle, newCycle);
    }

    /**
     * 获取当前使用的周期
     */
    public NetworkCycle getCurrentCycle() {
        return cycles.getLatest();
    }

    public String dumpHistory() {
        StringBuilder sb = new StringBuilder();
        sb.append("start print network status history\n");
        sb.append("==============start===============\n");
        // This local list shadows the cycles field for the rest of the method.
        List<NetworkCycle> cycles = this.cycles.getAll();
        for (int i = 0; i < cycles.size(); i++) {
            NetworkCycle cycle = cycles.get(i);
            sb.append("cycle index:").append(i).append(" type:").append(cycle.type).append("\n");
            for (NetworkStatus status : cycle.getStatuses()) {
                sb.append("  ").append("status:")
                        .append(formatTime(status.startTime))
                        .append(" - ").append(formatTime(status.endTime)).append("\n");
                sb.append("    ").append("total:")
                        .append(status.total)
                        .append("\n");
                for (Map.Entry<String, RTTCalcData> entry : status.details.entrySet()) {
                    sb.append("    ").append("detail(").append(entry.getKey()).append("):")
                            .append(entry.getValue())
                            .append("\n");
                }
            }
        }
        sb.append("===============end================\n");
        return sb.toString();
    }

    @Override
    public void onNetworkConnected() {
        // Closes the current cycle before opening the next. This needs at least one cycle, so
        // attach must have run first.
        cycles.getLatest().markUsed();
        startNewCycle();
    }

    @Override
    public void onNetworkDisconnected() {
        cycles.getLatest().markUsed();
        startNewCycle();
    }

    @Override
    public void onNetworkChanged() {
        // do nothing
    }

    public void attach(NetworkObserver networkHelper) {
        networkObserver = networkHelper;
        cycles.setExpireMillis(CYCLE_EXPIRE_MILLIS);
        // The first cycle exists before the callback is registered, so a connect or disconnect
        // event always finds a latest cycle to close.
        startNewCycle();
        networkHelper.addNetChangeCallback(this);
    }
}
