// Stand-in for the AMap core SDK's thread pool (com.amap.apis.utils.core.threads.ThreadPool).
package com.amap.apis.utils.core.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
    private final ExecutorService executor;

    private ThreadPool(ThreadFactory factory) {
        executor = Executors.newCachedThreadPool(factory);
    }

    /** A new pool whose threads come from the factory. */
    public static ThreadPool j(ThreadFactory factory) {
        return new ThreadPool(factory);
    }

    /** Runs the task on the pool. */
    public void d(ThreadTask task) {
        executor.execute(task);
    }

    public void shutdown() {
        executor.shutdown();
    }
}
