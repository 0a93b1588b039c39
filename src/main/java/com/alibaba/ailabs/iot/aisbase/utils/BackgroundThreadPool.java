/*
 * Holds one process-wide scheduled executor of four core threads, created when the class is first
 * used; all three getters return that same instance.
 */
package com.alibaba.ailabs.iot.aisbase.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool of background threads for the BLE SDK and the GMA pages (run now or later).
 */
public class BackgroundThreadPool {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Daemon threads are named gma-background-1, -2 and so on, and idle pool threads never
            // keep the JVM from exiting.
            Thread thread = new Thread(r, "gma-background-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ScheduledExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return EXECUTOR;
    }

    public static ScheduledExecutorService getScheduler() {
        return EXECUTOR;
    }
}
