/*
 * Shares one pool of four threads with an unbounded queue for background work. Tasks beyond the
 * four running ones wait in the queue and are not rejected.
 */
package com.alipay.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The pay SDK's pool for ordinary background work. */
public class ThreadManager {
    private static final ThreadPoolExecutor NORMAL = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    static {
        // Lets the core threads end after 30 idle seconds, so an idle pool holds no threads.
        NORMAL.allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getNormalPool() {
        return NORMAL;
    }
}
