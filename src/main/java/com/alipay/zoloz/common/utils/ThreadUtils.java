package com.alipay.zoloz.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alipay.zoloz.common.threadpool.ThreadConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Shared threads of the SDK: a pool, a scheduler, serial queues by key, a background and the main handler. */
public class ThreadUtils {
    private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            ThreadConfig.keepAliveTimeSecond, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(2);
    private static final Map<String, ExecutorService> SERIAL = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Handler sBackground;

    private static Runnable named(final Runnable r, final String name) {
        if (name == null) {
            return r;
        }
        return new Runnable() {
            @Override
            public void run() {
                Thread t = Thread.currentThread();
                String old = t.getName();
                t.setName(name);
                try {
                    r.run();
                } finally {
                    t.setName(old);
                }
            }
        };
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static void execute(Runnable r, String name) {
        POOL.execute(named(r, name));
    }

    /** Priority is a hint only: every task runs on the same pool. */
    public static void execute(Runnable r, String name, String tag, int priority) {
        POOL.execute(named(r, name));
    }

    public static <T> Future<T> submit(Callable<T> c, String name, String tag, int priority) {
        return POOL.submit(c);
    }

    public static ScheduledFuture<?> executeDelayed(Runnable r, String tag, long delayMillis) {
        return SCHEDULER.schedule(named(r, tag), delayMillis, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable r, String name, long initialDelay, long period,
                                                         TimeUnit unit) {
        return SCHEDULER.scheduleAtFixedRate(named(r, name), initialDelay, period, unit);
    }

    /** Runs tasks with the same key one after another, in order. */
    public static void executeSerially(Runnable r, String tag, String key) {
        ExecutorService ex;
        synchronized (SERIAL) {
            ex = SERIAL.get(key);
            if (ex == null) {
                ex = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
                SERIAL.put(key, ex);
            }
        }
        ex.execute(named(r, tag));
    }

    public static synchronized Handler getBackgroundHandler() {
        if (sBackground == null) {
            HandlerThread t = new HandlerThread("zoloz-background");
            t.start();
            sBackground = new Handler(t.getLooper());
        }
        return sBackground;
    }

    public static void runMainLooper(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
