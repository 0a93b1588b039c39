/*
 * Sends account work to one of three places: a shared background pool, a single-thread queue that
 * keeps submission order, or the main thread. execute is only an alias for runInBackground.
 */
package com.uc.account.sdk.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 账号SDK的线程工具：后台线程池、串行队列和主线程回调
 */
public class Threads {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * ThreadPoolExecutor grows past its core size only when its queue is full. This queue has no
     * bound, so at most two tasks run at once and the rest wait.
     */
    private static final ThreadPoolExecutor sBackgroundPool = new ThreadPoolExecutor(2, 6, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NThreadFactory("AccountBackground"));

    /**
     * 单线程，提交的任务按顺序执行
     */
    private static final ExecutorService sQueue = Executors.newSingleThreadExecutor(new NThreadFactory("AccountQueue"));

    public static boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runInBackground(Runnable run) {
        sBackgroundPool.execute(run);
    }

    public static void execute(Runnable run) {
        runInBackground(run);
    }

    public static void runWithQueue(Runnable run) {
        sQueue.execute(run);
    }

    /**
     * 在主线程中运行：已在主线程时立即执行，否则投递到主线程
     */
    public static void runOnMainThread(Runnable run) {
        // On the main thread the runnable finishes before this method returns; from any other
        // thread it is only queued.
        if (isOnMainThread()) {
            run.run();
        } else {
            sMainHandler.post(run);
        }
    }
}
