/*
 * Holds process-wide scheduler settings: the context, main-process flag, log switch, a delay
 * threshold and the thread pool. Setters are public but getters are package-private, so only
 * scheduler classes read the values. The executor and thread factory are created lazily on first
 * get. Because of this, setPoolSize and setThreadFactory only shape the pool if called before the
 * first getExecutor, while setExecutor replaces it outright.
 */
package com.alibaba.wow.launcher.protocol.alpha;

import android.content.Context;

import com.alibaba.wow.baseutil.app.WowApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AlphaConfig {
    private static Context context;
    private static boolean mainProcess;
    private static int poolSize;
    private static ExecutorService executor;
    private static int delayThreshold;
    private static boolean logEnabled;
    private static ThreadFactory threadFactory;

    static {
        logEnabled = true;
        delayThreshold = 250;
        poolSize = Runtime.getRuntime().availableProcessors();
        // Provisional value from WowApp.isBeta(); init overwrites it with the caller's flag.
        mainProcess = WowApp.isBeta();
    }

    static Context getContext() {
        return context;
    }

    private static ExecutorService createExecutor() {
        // Core and maximum sizes are equal and the queue is unbounded, so at most poolSize threads
        // run and extra tasks wait; with 8 processors, the ninth concurrent task queues.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), getThreadFactory());
        // Lets even core threads exit after 60 idle seconds, so an idle pool keeps no threads
        // alive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static ThreadFactory createThreadFactory() {
        return new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // The counter starts at 1, giving the names Alpha Thread #1, #2 and so on.
                return new Thread(r, "Alpha Thread #" + threadCounter.getAndIncrement());
            }
        };
    }

    static ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    static ThreadFactory getThreadFactory() {
        if (threadFactory == null) {
            threadFactory = createThreadFactory();
        }
        return threadFactory;
    }

    static int getDelayThreshold() {
        return delayThreshold;
    }

    static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setPoolSize(int size) {
        poolSize = size;
    }

    public static void setExecutor(ExecutorService executorService) {
        executor = executorService;
    }

    public static void setLogEnabled(boolean enable) {
        logEnabled = enable;
    }

    public static void init(Context context, boolean mainProcess) {
        AlphaConfig.context = context;
        AlphaConfig.mainProcess = mainProcess;
    }

    public static void setThreadFactory(ThreadFactory threadFactory) {
        AlphaConfig.threadFactory = threadFactory;
    }

    public static void setDelayThreshold(int delay) {
        delayThreshold = delay;
    }

    static boolean isMainProcess() {
        return mainProcess;
    }
}
