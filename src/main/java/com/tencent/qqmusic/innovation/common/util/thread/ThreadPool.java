package com.tencent.qqmusic.innovation.common.util.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs on an executor and hands back a Future for each; a listener hears when a job is done.
 */
public class ThreadPool {
    private static final long KEEP_ALIVE_SECONDS = 10;

    public interface Job<T> {
        T run(JobContext jc);
    }

    /**
     * Handed to a running job so that it can see whether it was cancelled.
     */
    public interface JobContext {
        boolean isCancelled();
    }

    public interface FutureListener<T> {
        void onFutureDone(Future<T> future);
    }

    private final Executor executor;

    public ThreadPool(Executor executor) {
        this.executor = executor;
    }

    public ThreadPool(String poolName, int coreSize, int maxSize, BlockingQueue<Runnable> queue) {
        this(new ThreadPoolExecutor(coreSize, maxSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue,
                new PriorityThreadFactory(poolName, android.os.Process.THREAD_PRIORITY_BACKGROUND)));
    }

    public Executor getExecutor() {
        return executor;
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        Worker<T> worker = new Worker<>(job, listener);
        executor.execute(worker);
        return worker;
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null);
    }

    /**
     * Runs one job and keeps its state. It compares as its job does, so that a priority queue can
     * order workers.
     */
    private static class Worker<T> implements Runnable, Future<T>, JobContext, Comparable<Worker<T>> {
        private final Job<T> job;
        private final FutureListener<T> listener;
        private volatile boolean cancelled;
        private boolean done;
        private T result;

        Worker(Job<T> job, FutureListener<T> listener) {
            this.job = job;
            this.listener = listener;
        }

        @Override
        public void run() {
            T value = null;
            RuntimeException failure = null;
            if (!cancelled) {
                try {
                    value = job.run(this);
                } catch (RuntimeException e) {
                    failure = e;
                }
            }
            synchronized (this) {
                result = value;
                done = true;
                notifyAll();
            }
            if (listener != null) {
                listener.onFutureDone(this);
            }
            if (failure != null) {
                throw failure;
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        @Override
        public synchronized T get() {
            waitDone();
            return result;
        }

        @Override
        public synchronized void waitDone() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public int compareTo(Worker<T> other) {
            if (job instanceof Comparable) {
                return ((Comparable) job).compareTo(other.job);
            }
            return 0;
        }
    }
}
