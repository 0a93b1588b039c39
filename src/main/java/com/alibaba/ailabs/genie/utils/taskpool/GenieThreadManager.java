/*
 * Runs submitted tasks on one shared cached pool that starts threads as needed and reuses idle
 * ones. The returned Future shows completion or the task's exception.
 */
package com.alibaba.ailabs.genie.utils.taskpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Shared background pool for short Genie tasks.
 */
public class GenieThreadManager {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static Future<?> submit(Runnable task) {
        return POOL.submit(task);
    }
}
