/*
 * A single shared watcher that records each task's start time on the elapsed-time clock. At the
 * task's end, it warns through the configured log when the run took longer than the task's
 * positive weight. A start with no matching end stays in the map and keeps counting as running.
 */
package com.tencent.bootloader.bootmonitor;

import android.os.SystemClock;

import com.tencent.bootloader.BootLoaderConfig;
import com.tencent.bootloader.ILogInterface;
import com.tencent.bootloader.Task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches running tasks: a task still running past its weight (its time budget in ms) is reported
 * when it ends.
 */
public enum BootScheduledExecutorService {
    INSTANCE;

    private final Map<Task, Long> running = new ConcurrentHashMap<>();

    public void onTaskStart(Task task) {
        running.put(task, SystemClock.elapsedRealtime());
    }

    public void onTaskEnd(Task task) {
        Long start = running.remove(task);
        // An end without a recorded start, or a second end for the same task, is ignored.
        if (start == null) {
            return;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        ILogInterface log = BootLoaderConfig.getLogInterface();
        if (log != null && task.getWeight() > 0 && cost > task.getWeight()) {
            log.w("BootMonitor", "task " + task.name + " took " + cost + "ms, over its " + task.getWeight() + "ms");
        }
    }

    public int getRunningCount() {
        return running.size();
    }
}
