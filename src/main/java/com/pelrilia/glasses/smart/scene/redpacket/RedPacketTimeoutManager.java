/*
 * Runs named one-shot timeouts on a shared scheduled pool. A caller registers a key with a
 * callback; raise then starts the countdown, cancel stops it, and the callback runs on a pool
 * thread when the delay ends. Each key has one TimeoutConfig, and its isActive and isCancelled
 * flags plus the stored future decide whether a pending run still calls back. unregisterAll shuts
 * the pool down, and scheduleTask builds a new one on its next call.
 */
package com.pelrilia.glasses.smart.scene.redpacket;

import com.pelrilia.glasses.framework.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * RedPacketTimeoutManager - 红包场景超时管理器
 *
 * 功能描述：
 * - 管理多个独立的超时计时器，支持单个和批量操作
 * - 为不同类型的超时提供独立的控制
 * - 确保线程安全的超时管理
 *
 * 设计思路：
 * - 使用无阻塞的 ScheduledFuture 处理，不会阻塞主线程
 * - 支持不同超时类型的独立控制和管理
 */
public class RedPacketTimeoutManager {

    private static final String TAG = "RedPacketTimeoutManager";

    // 超时类型常量
    public static final String TIMEOUT_TYPE_INTENT_IDLE = "intent_idle";  // Intent idle timeout

    // Intent idle timeout duration (30 seconds)
    private static final long INTENT_IDLE_TIMEOUT_MS = 30 * 1000L;

    // 单例实例
    private static volatile RedPacketTimeoutManager instance;

    // 超时配置映射
    private final Map<String, TimeoutConfig> timeoutConfigs;

    // 定时器执行器
    private ScheduledExecutorService timeoutExecutor;

    // 超时配置内部类
    private static class TimeoutConfig {
        String timeoutKey;
        TimeoutCallback callback;
        volatile ScheduledFuture<?> timeoutFuture;
        volatile Runnable timeoutRunnable;
        /**
         * isActive is true from raise until the callback runs or cancel is called. isCancelled
         * tells a task that has already started not to call back.
         */
        final AtomicBoolean isActive = new AtomicBoolean(false);
        final AtomicBoolean isCancelled = new AtomicBoolean(false);

        TimeoutConfig(String timeoutKey, TimeoutCallback callback) {
            this.timeoutKey = timeoutKey;
            this.callback = callback;
        }
    }

    // 超时回调接口
    public interface TimeoutCallback {
        void onTimeout(String timeoutKey);
    }

    private RedPacketTimeoutManager() {
        timeoutConfigs = new ConcurrentHashMap<>();
        // With two threads, at most two callbacks run at once, and a slow callback delays other
        // due timeouts only while both threads are busy.
        timeoutExecutor = Executors.newScheduledThreadPool(2);
    }

    public static RedPacketTimeoutManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (RedPacketTimeoutManager.class) {
                if (instance == null) {
                    instance = new RedPacketTimeoutManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册超时配置
     * @param timeoutKey 超时标识符
     * @param callback 超时回调
     */
    public void registerTimeout(String timeoutKey, TimeoutCallback callback) {
        if (timeoutKey == null || callback == null) {
            Logger.error(TAG, "registerTimeout - invalid parameters: timeoutKey=" + timeoutKey + ", callback=" + callback);
            return;
        }

        // 如果已经存在，先取消之前的
        TimeoutConfig existingConfig = timeoutConfigs.get(timeoutKey);
        // Only an active timer is cancelled first. An inactive old config is simply replaced, so
        // re-registering a key swaps in the new callback.
        if (existingConfig != null && existingConfig.isActive.get()) {
            cancel(timeoutKey);
        }

        TimeoutConfig config = new TimeoutConfig(timeoutKey, callback);
        timeoutConfigs.put(timeoutKey, config);
        Logger.debug(TAG, "Registered timeout: " + timeoutKey + " with " + getTimeoutMs(timeoutKey) + "ms");
    }

    /**
     * 获取指定超时类型的超时时间
     */
    private long getTimeoutMs(String timeoutKey) {
        // Example: "intent_idle" gives 30 * 1000 = 30000 ms, while any other key logs an error and
        // gets 5000 ms.
        switch (timeoutKey) {
            case TIMEOUT_TYPE_INTENT_IDLE:
                return INTENT_IDLE_TIMEOUT_MS;
            default:
                Logger.error(TAG, "Unknown timeout type: " + timeoutKey + ", using default 5s timeout");
                return 5000L;  // Default 5 seconds for unknown types
        }
    }

    /**
     * 开始指定超时类型的超时计时
     * @param timeoutKey 超时类型
     * @return 是否成功开始计时
     */
    public boolean raise(String timeoutKey) {
        Logger.debug(TAG, "Raising timeout for " + timeoutKey);

        TimeoutConfig config = timeoutConfigs.get(timeoutKey);
        // raise needs registerTimeout first; an unknown key returns false and schedules nothing.
        if (config == null) {
            Logger.error(TAG, "raise - timeout key not registered: " + timeoutKey);
            return false;
        }

        // 如果已经在运行，先取消
        if (config.isActive.get()) {
            // Raising a running timer restarts it: the old future is cancelled and a full new
            // delay begins, so repeated raises keep pushing the callback back.
            cancel(timeoutKey);
        }

        // 重置状态
        config.isCancelled.set(false);
        // The flags are reset before scheduling, so the new task does not see the isCancelled flag
        // set by the cancel just above.
        config.isActive.set(true);

        // 创建超时任务
        config.timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // 检查是否已被取消
                if (config.isCancelled.get()) {
                    // cancel(false) does not stop a task that has already started running. This
                    // check keeps such a run from calling back.
                    Logger.debug(TAG, "Timeout " + timeoutKey + " was cancelled, not executing callback");
                    return;
                }

                // 标记为非活跃
                config.isActive.set(false);

                // 清空任务
                config.timeoutFuture = null;

                Logger.debug(TAG, "Timeout " + timeoutKey + " triggered, executing callback");

                // 执行回调
                try {
                    // The flags and future are cleared before the callback, so the callback may
                    // call raise on the same key to start a fresh timer. Throwable is caught so a
                    // failing callback gets logged instead of being held unseen in the future.
                    config.callback.onTimeout(timeoutKey);
                } catch (Throwable e) {
                    Logger.error(TAG, "Error executing timeout callback for " + timeoutKey, e);
                }
            }
        };

        // 调度任务
        long timeoutMs = getTimeoutMs(timeoutKey);
        config.timeoutFuture = scheduleTask(config.timeoutRunnable, timeoutMs);
        Logger.debug(TAG, "Started timeout for " + timeoutKey + " with " + timeoutMs + "ms");

        return true;
    }

    /**
     * Synchronized with the block in unregisterAll, so a shutdown and a rebuild cannot interleave.
     * A shut-down pool is replaced with a new two-thread pool instead of rejecting the task.
     */
    private synchronized ScheduledFuture<?> scheduleTask(Runnable task, long delayMs) {
        if (timeoutExecutor.isShutdown()) {
            timeoutExecutor = Executors.newScheduledThreadPool(2);
        }
        return timeoutExecutor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * 取消指定超时类型的超时
     * @param timeoutKey 超时类型
     * @return 是否成功取消
     */
    public boolean cancel(String timeoutKey) {
        Logger.debug(TAG, "Cancelling timeout for " + timeoutKey);

        // Returns true only if a timer was running. Example: after the callback has fired,
        // isActive is already false, so cancel returns false even though it still sets
        // isCancelled.
        TimeoutConfig config = timeoutConfigs.get(timeoutKey);
        if (config == null) {
            Logger.error(TAG, "cancel - timeout key not registered: " + timeoutKey);
            return false;
        }

        // 标记为已取消
        config.isCancelled.set(true);

        // 取消scheduled future
        if (config.timeoutFuture != null) {
            Logger.debug(TAG, "Cancelling scheduled future for " + timeoutKey);
            // false means a callback already in progress is not interrupted.
            config.timeoutFuture.cancel(false);
            config.timeoutFuture = null;
        }

        // 标记为非活跃
        if (config.isActive.get()) {
            config.isActive.set(false);
            Logger.debug(TAG, "Cancelled timeout for " + timeoutKey);
            return true;
        }

        return false;
    }

    /**
     * 取消所有超时
     */
    public void cancelAll() {
        Logger.debug(TAG, "Cancelling all timeouts");

        // Iterating the ConcurrentHashMap while other threads change it does not throw; a key
        // added during the loop may or may not be cancelled.
        for (Map.Entry<String, TimeoutConfig> entry : timeoutConfigs.entrySet()) {
            cancel(entry.getKey());
        }
    }

    /**
     * 检查指定超时是否活跃
     * @param timeoutKey 超时类型
     * @return 是否活跃
     */
    public boolean isActive(String timeoutKey) {
        TimeoutConfig config = timeoutConfigs.get(timeoutKey);
        return config != null && config.isActive.get();
    }

    /**
     * 注销超时配置
     * @param timeoutKey 超时标识符
     * @return 是否成功注销
     */
    public boolean unregisterTimeout(String timeoutKey) {
        // 先取消超时
        cancel(timeoutKey);

        // 移除配置
        TimeoutConfig config = timeoutConfigs.remove(timeoutKey);
        // cancel runs first and logs an error for an unknown key. The return value only reports
        // whether a config was removed.
        if (config != null) {
            Logger.debug(TAG, "Unregistered timeout: " + timeoutKey);
            return true;
        }

        return false;
    }

    /**
     * 注销所有超时配置并清理资源
     */
    public void unregisterAll() {
        Logger.debug(TAG, "Unregistering all timeouts");

        // Timers are cancelled before the map is cleared; afterwards no config would remain to
        // reach their futures.
        cancelAll();
        timeoutConfigs.clear();

        // 关闭线程池
        synchronized (this) {
            if (!timeoutExecutor.isShutdown()) {
                // The pool stops accepting tasks, and the next scheduleTask call builds a new one.
                timeoutExecutor.shutdown();
            }
        }
    }
}
