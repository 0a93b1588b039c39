package com.alibaba.ailabs.gma.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GMATaskPool {

    private static ExecutorService executor;

    static{
        // The pool exists from class load. Calling initExecutor again replaces it without shutting
        // down the previous one.
        initExecutor();
    }

    /**
     * Runs the task on the pool unless the pool is missing or shut down.
     */
    public static void execute(Runnable r) {
        // Tasks are dropped without notice when the pool is missing or shut down.
        if (executor != null && !executor.isShutdown()) {
            executor.execute(r);
        }
    }

    /**
     * Initializes the ThreadPoolExecutor with the specified number of core pool size, maximum pool size, keep alive time,
     * time unit, work queue, thread factory, and rejected execution handler.
     */
    public static void initExecutor() {
        // Threads beyond the single core one start only once the 10-slot queue is full. For
        // example, with one busy thread, tasks 2 to 11 wait in the queue and only the 12th starts
        // a second thread. At most 5 run and 10 wait, and past those 15, DiscardOldestPolicy drops
        // the oldest queued task.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 5, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), new WaftThreadFactory());
        threadPoolExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
        // Idle threads, including the core one, end after 30 seconds.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    private static class WaftThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter;

        WaftThreadFactory() {
            this.threadCounter = new AtomicInteger(1);
        }

        @Override
        public Thread newThread(final Runnable task) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // -19 equals THREAD_PRIORITY_URGENT_AUDIO, a very high priority applied to
                    // every pool thread.
                    android.os.Process.setThreadPriority(-19);
                    task.run();
                }
            }, "GAMTask #" + threadCounter.getAndIncrement());
            return thread;
        }
    }

}
