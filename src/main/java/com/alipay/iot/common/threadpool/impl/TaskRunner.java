/*
 * Runs every task of the thread-pool layer on one ScheduledThreadPoolExecutor sized from
 * ThreadConfig. Each task is wrapped by a named helper that renames the worker thread to
 * group/name for the length of the run and restores the old name afterwards, so logs and thread
 * dumps show which task is running. The submit and schedule variants all end in executor.schedule
 * with a delay in milliseconds; the periodic variants run under the fixed group periodic.
 */
package com.alipay.iot.common.threadpool.impl;

import com.alipay.zoloz.common.threadpool.Priority;
import com.alipay.zoloz.common.threadpool.ThreadConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one executor that the thread-pool proxies hand their tasks to. Tasks run on a shared scheduled pool
 * (ThreadConfig sizes it); each runs under a thread name made of its group and task name.
 */
public class TaskRunner {
    private final ScheduledThreadPoolExecutor executor;

    TaskRunner() {
        // A positive ThreadConfig.maxCorePoolSize wins; otherwise the pool gets the processor
        // count with a floor of two, so a one-core device still gets max(2, 1) = 2 workers.
        int core = ThreadConfig.maxCorePoolSize > 0 ? ThreadConfig.maxCorePoolSize
                : Math.max(2, Runtime.getRuntime().availableProcessors());
        final AtomicInteger count = new AtomicInteger();
        // The counter gives each new worker a distinct name, TaskRunner-1, TaskRunner-2 and so on,
        // which the task wrappers overwrite during each run.
        ThreadFactory factory = r -> new Thread(r, "TaskRunner-" + count.incrementAndGet());
        executor = new ScheduledThreadPoolExecutor(core, factory, ThreadConfig.rejectedExecutionHandler);
        // The keep-alive only ends idle core threads when core time-out is allowed, which the next
        // line takes from ThreadConfig.
        executor.setKeepAliveTime(ThreadConfig.keepAliveTimeSecond, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(ThreadConfig.allowCoreThreadTimeOut);
    }

    public ScheduledThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }

    /**
     * Restoring the name in finally matters because pool threads are reused: without it a later
     * task on the same thread would show the previous task's name, also after a task throws.
     */
    private static Runnable named(final Runnable r, final String name, final String group) {
        return () -> {
            Thread t = Thread.currentThread();
            String old = t.getName();
            t.setName(group + "/" + name);
            try {
                r.run();
            } finally {
                t.setName(old);
            }
        };
    }

    private static <V> Callable<V> named(final Callable<V> c, final String name, final String group) {
        return () -> {
            Thread t = Thread.currentThread();
            String old = t.getName();
            t.setName(group + "/" + name);
            try {
                return c.call();
            } finally {
                t.setName(old);
            }
        };
    }

    /**
     * Both schedule overloads return the executor's future, so cancel and get act on the wrapped
     * task; a delayMs of zero runs it as soon as a worker is free.
     */
    public ScheduledFuture<?> schedule(Runnable r, String name, String group, Priority priority, int maxConcurrent, long delayMs) {
        return executor.schedule(named(r, name, group), delayMs, TimeUnit.MILLISECONDS);
    }

    public <V> ScheduledFuture<V> schedule(Callable<V> c, String name, String group, Priority priority, int maxConcurrent, long delayMs) {
        return executor.schedule(named(c, name, group), delayMs, TimeUnit.MILLISECONDS);
    }

    public Future<?> submit(Runnable r, String name, String group, Priority priority, int maxConcurrent, long delayMs) {
        return schedule(r, name, group, priority, maxConcurrent, delayMs);
    }

    /**
     * Executors.callable turns the runnable into a callable that returns the given result after
     * running, so the future's get yields result instead of null.
     */
    public <T> Future<T> submit(Runnable r, T result, String name, String group, Priority priority, int maxConcurrent, long delayMs) {
        return executor.schedule(named(java.util.concurrent.Executors.callable(r, result), name, group), delayMs, TimeUnit.MILLISECONDS);
    }

    public <T> Future<T> submit(Callable<T> c, String name, String group, Priority priority, int maxConcurrent, long delayMs) {
        return schedule(c, name, group, priority, maxConcurrent, delayMs);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable r, String name, long initialDelay, long delay, TimeUnit unit) {
        // A periodic task is wrapped once, and that wrapper renames the thread again on every run.
        return executor.scheduleWithFixedDelay(named(r, name, "periodic"), initialDelay, delay, unit);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable r, String name, long initialDelay, long period, TimeUnit unit) {
        return executor.scheduleAtFixedRate(named(r, name, "periodic"), initialDelay, period, unit);
    }
}
