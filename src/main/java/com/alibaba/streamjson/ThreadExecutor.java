package com.alibaba.streamjson;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the parse tasks of the stream chains. Each task blocks until its input is finished, so the pool
 * grows with the chains in flight rather than queueing them behind one another.
 */
class ThreadExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "streamjson-parse");
        thread.setDaemon(true);
        return thread;
    });

    static <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }
}
