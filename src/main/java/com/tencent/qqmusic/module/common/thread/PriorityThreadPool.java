package com.tencent.qqmusic.module.common.thread;

import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs jobs on an executor. With its own threads, queued jobs run by {@link Priority}: a higher
 * level first, equal levels in submission order (or the latest first when not fifo).
 */
public class PriorityThreadPool {

    /** A job to run; the context tells it whether it was cancelled. */
    public interface Job<T> {
        T run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();

        void setCancelListener(CancelListener listener);
    }

    public interface CancelListener {
        void onCancel();
    }

    public static class Priority {
        public static final Priority LOW = new Priority(-1, true);
        public static final Priority NORMAL = new Priority(0, true);
        public static final Priority HIGH = new Priority(1, false);
        public static final Priority UI = new Priority(2, false);

        public final int level;
        public final boolean fifo;

        public Priority(int level, boolean fifo) {
            this.level = level;
            this.fifo = fifo;
        }
    }

    private final Executor executor;

    public PriorityThreadPool(@NonNull Executor executor) {
        this.executor = executor;
    }

    /**
     * @param name           thread name prefix
     * @param poolSize       number of threads
     * @param threadPriority Android thread priority of the threads (Process.THREAD_PRIORITY_*)
     * @param daemon         whether the threads are daemons
     * @param handler        handler for what a job throws, may be null
     */
    public PriorityThreadPool(final String name, int poolSize, final int threadPriority, final boolean daemon,
                              @Nullable final Thread.UncaughtExceptionHandler handler) {
        final AtomicInteger count = new AtomicInteger(0);
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull final Runnable r) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Process.setThreadPriority(threadPriority);
                        } catch (Throwable ignored) {
                            // not on a device
                        }
                        r.run();
                    }
                }, name + "-" + count.incrementAndGet());
                t.setDaemon(daemon);
                if (handler != null) {
                    t.setUncaughtExceptionHandler(handler);
                }
                return t;
            }
        };
        int size = Math.max(1, poolSize);
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), factory);
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    public Executor getExecutor() {
        return executor;
    }

    public <T> Future<T> submit(Job<T> job) {
        return submitWithPriority(job, null, null);
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        return submitWithPriority(job, listener, null);
    }

    public <T> Future<T> submitWithPriority(Job<T> job, Priority priority) {
        return submitWithPriority(job, null, priority);
    }

    public <T> Future<T> submitWithPriority(Job<T> job, @Nullable FutureListener<T> listener, @Nullable Priority priority) {
        Worker<T> worker = new Worker<>(job, priority == null ? Priority.NORMAL : priority, listener);
        executor.execute(worker);
        return worker;
    }
}
