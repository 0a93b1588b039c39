/*
 * Countdown timer service: each startTimer call schedules a fixed-delay task under a caller-chosen
 * id in a shared scheduled pool. Each run subtracts the wall-clock time since its last run from
 * the remaining budget and calls onTick, or calls onFinish and then stopTimer once the budget
 * reaches zero. taskMap links ids to futures, so an id can be reused only after stopTimer removes
 * it. shutdownAll kills the pool, and the next startTimer builds a new one.
 */
package com.pelrilia.glasses.intention.helper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 通用计时器
 * 执行逻辑：
 * 1.当用户调用startTimer方法时，会创建一个新的任务，并设置计时器和定时器回调。
 * 2.计时器启动后，会每隔一个间隔时间执行一次定时器回调，并扣减剩余时间。
 * 3.当计时器倒数到0时，定时器停止倒数，并取消任务。
 */
public class UniversalTimer {
    private static final String TAG = UniversalTimer.class.getSimpleName();

    /**
     * Five threads are shared by all timers, so at most five callbacks run at the same time.
     */
    private ScheduledExecutorService schedulerExecutor = Executors.newScheduledThreadPool(5);  // 用于调度定时器的线程池
    private ExecutorService callbackExecutor;

    private static UniversalTimer instance;  // 单例实例

    /**
     * Holds the live future for each taskId. stopTimer and shutdownAll are the only places that
     * remove entries.
     */
    public final ConcurrentHashMap<String, ScheduledFuture<?>> taskMap = new ConcurrentHashMap<>();  // 存放任务的 Map

    // 定义定时器回调接口
    public interface TimerCallback {
        void onTick(long millisUntilFinished);  // 每隔一段时间被调用一次，参数为剩余时间
        void onFinish();  // 计时器结束时被调用
    }

    /**
     * 获取 UniversalTimer 单例实例
     *
     * @return 单例实例
     */
    public static synchronized UniversalTimer getInstance() {
        if (instance == null) {
            instance = new UniversalTimer();
        }
        return instance;
    }

    /**
     * 取消所有任务
     */
    public void shutdownAll() {
        Logger.log(TAG, "shutdownAll", true);
        try {
            if (schedulerExecutor != null && !schedulerExecutor.isShutdown()) {
                // shutdownNow interrupts running callbacks and drops queued runs; the map is then
                // cleared so old ids can be started again.
                schedulerExecutor.shutdownNow();
            }
            taskMap.clear();
        } catch (Exception e) {
            String msg = "shutdownAll e = " + e.getMessage();
        }
    }

    /**
     * 启动一个定时任务
     *
     * @param intervalMillis 间隔时间（毫秒）
     * @param totalDuration 持续时间（毫秒）
     * @param taskId 任务 ID
     * @param callback 定时器回调接口
     * @param delayMillis 延迟时间（毫秒）
     * @return 任务 ID
     */
    public synchronized String startTimer(long intervalMillis, long delayMillis, long totalDuration, String taskId, TimerCallback callback) {
        // A null taskId throws NullPointerException at this check, while an empty one returns ""
        // without scheduling.
        if (taskId.isEmpty()) {
            Logger.log(TAG, "taskId is empty", true);
            return "";
        }
        // A non-positive interval would make scheduleWithFixedDelay throw, so the call returns the
        // id without scheduling anything.
        if (intervalMillis <= 0) {
            Logger.log(TAG, "start Timer intervalMillis is 0! taskId = " + taskId, true);
            return taskId;
        }
        // 检查是否已经存在相同的 taskId
        if (taskMap.containsKey(taskId) && taskMap.get(taskId) != null) {
            String msg = "start Timer taskId already existed！taskId = " + taskId;
            Logger.log(TAG, msg, true);
            return taskId;
        }
        // 线程池不存在或已关闭时重新创建
        if (schedulerExecutor == null || schedulerExecutor.isShutdown()) {
            schedulerExecutor = Executors.newScheduledThreadPool(5);
        }
        try {
            // 创建一个定时任务对象，并添加到任务 Map 中
            ScheduledFuture<?> task = schedulerExecutor.scheduleWithFixedDelay(new Runnable() {
                // startTime is taken when the task is built, so the initial delay counts against
                // the duration. For example, delay 500 with total 3000 gives a first onTick of
                // about 2500.
                private long remaining = totalDuration;  // 定时器剩余时间（毫秒）
                private long startTime = System.currentTimeMillis();  // 定时器上一次执行的时间戳（毫秒）
                private final String theTaskId = taskId;  // 任务 ID
                private final TimerCallback theCallback = callback;  // 定时器回调接口

                @Override
                public void run() {
                    String msg = "task is running, taskId = " + theTaskId;
                    Logger.log(TAG, msg, false);
                    long current = System.currentTimeMillis();
                    // Elapsed time is measured, not assumed. Fixed delay adds each callback's run
                    // time to the gap, so with interval 1000 and total 3000 the values fall to
                    // about 2000, then 1000, then ≤0, which triggers onFinish.
                    remaining -= (current - startTime);
                    startTime = current;
                    if (remaining > 0) {
                        theCallback.onTick(remaining);  // 执行回调
                    } else {
                        msg = "remaining <= 0 remaining = " + remaining + "startTime = " + startTime + "current = " + current;
                        Logger.log(TAG, msg, true);
                        theCallback.onFinish();
                        // The task cancels itself from its own thread. This removes the entry, so
                        // the same id can be started again.
                        stopTimer(theTaskId);
                    }
                }
            }, delayMillis, intervalMillis, TimeUnit.MILLISECONDS);
            // The entry is added only after scheduling succeeds; when scheduling throws, the id is
            // still returned but no timer exists.
            taskMap.put(taskId, task);  // 将任务放入任务 Map 中
        } catch (Throwable e) {
            String msg = "start timer error! taskId = " + taskId + " e = " + e.getMessage();
            Logger.log(TAG, msg, true);
        }
        return taskId;
    }

    /**
     * 停止计时器
     *
     * @param taskId 任务 ID
     */
    public synchronized void stopTimer(String taskId) {
        String msg = "stopTimer,taskId" + taskId;
        Logger.log(TAG, msg, true);
        // 查找任务 Map 中是否存在该任务，如果存在则取消任务并将其从 Map 中移除
        Future<?> task = taskMap.get(taskId);
        if (task != null) {
            // cancel(true) interrupts a callback that is running. An unknown id is ignored.
            task.cancel(true);
            taskMap.remove(taskId);
        }
    }
}
