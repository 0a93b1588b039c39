/*
 * Lazily builds one process-wide holder for a two-thread pool, created on the first execute and
 * again after each shutdown. Both methods lock the holder, so a task is never handed to a pool
 * while it is being shut down.
 */
package com.pelrilia.glasses.intention.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads of the intention library. After shutdown, the next execute starts a new pool.
 */
public class ThreadPoolManager {
    private static volatile ThreadPoolManager instance;
    private ExecutorService executor;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public synchronized void execute(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
        executor.execute(task);
    }

    public synchronized void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones.
            executor.shutdownNow();
            executor = null;
        }
    }
}
