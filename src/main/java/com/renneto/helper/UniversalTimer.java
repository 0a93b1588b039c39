/*
 * Runs named countdown timers on one shared scheduler thread. schedule wraps a callback in a
 * Runnable that subtracts the wall-clock time elapsed since its last run. That Runnable calls
 * onTick while time remains and onFinish once it runs out, then cancels itself by id. The tasks
 * map links each id to its future so cancel and cancelAll can stop it. Callbacks of all tasks run
 * one at a time on that thread, so a slow callback delays the others.
 */
package com.renneto.helper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UniversalTimer {
    private static UniversalTimer instance; // 单例实例
    private final static String TAG = UniversalTimer.class.getSimpleName() + "vi::log::";
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public final ConcurrentHashMap<String, ScheduledFuture<?>> tasks = new ConcurrentHashMap<>();

    static String getTag() {
        return TAG;
    }

    public static synchronized UniversalTimer getInstance() {
        if (instance == null) {
            instance = new UniversalTimer();
        }
        return instance;
    }

    public interface TimerCallback {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    public void cancelAll() {
        // Cancels every scheduled task; the executor stays available for later schedule calls.
        for (ScheduledFuture<?> future : tasks.values()) {
            future.cancel(true);
        }
        tasks.clear();
    }

    /**
     * An empty id schedules nothing and returns "", and an interval of zero or less makes
     * scheduleWithFixedDelay throw. The first run is immediate, so with interval 1000 and
     * totalMillis 3000 the ticks report about 3000, 2000 and 1000 before onFinish. A callback that
     * throws stops later runs of that task without removing its map entry.
     */
    public String schedule(long interval, long totalMillis, String taskId, TimerCallback callback) {
        if (taskId.isEmpty()) {
            return "";
        }
        ScheduledFuture<?> future = executor.scheduleWithFixedDelay(new Runnable() {
            // Set when schedule is called, so the first run sees almost no elapsed time.
            private long lastTime = System.currentTimeMillis();
            private long remaining = totalMillis;
            private final String id = taskId;
            private final TimerCallback listener = callback;

            @Override
            public void run() {
                getTag();
                new StringBuilder().append("task is running, taskId = ").append(taskId);
                long currentTime = System.currentTimeMillis();
                long elapsed = currentTime - lastTime;
                remaining -= elapsed;
                lastTime = currentTime;
                if (remaining > 0) {
                    listener.onTick(remaining);
                } else {
                    listener.onFinish();
                    cancel(id);
                }
            }
        }, 0, interval, TimeUnit.MILLISECONDS);
        // Reusing a taskId stops the older task before its map entry is replaced.
        ScheduledFuture<?> old = tasks.put(taskId, future);
        if (old != null) {
            old.cancel(true);
        }
        return taskId; // 返回 Task ID
    }

    public void cancel(String taskId) {
        ScheduledFuture<?> future = tasks.get(taskId);
        if (future != null) {
            future.cancel(true);
            tasks.remove(taskId);
        }
    }
}
