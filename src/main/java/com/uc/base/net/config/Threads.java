/*
 * Static helpers for running work on a shared background pool or on the main thread. The static
 * initializer captures the main looper's thread for identity checks and a Handler for posting.
 * Pool tasks that cannot be accepted go to LogRejectedExecutionHandler instead of running.
 */
package com.uc.base.net.config;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * 用来执行后台任务或回调主线程的工具类
 * 
 *
 */
public class Threads {

    private static Thread mainThread;
    private static Handler mainHandler;
    static {
        Looper looper = Looper.getMainLooper();
        mainThread = looper.getThread();
        mainHandler = new Handler(looper);
    }

	private static String BACKGROUND_THREAD_POOL = "BackgroundThreadPool";

	/**
	 * Per ThreadPoolExecutor rules, up to 3 threads start first, then up to 256 tasks queue, then
	 * extra threads start up to 8. Further tasks are rejected. Threads above the core count die
	 * after 30 idle seconds.
	 */
	private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(256),
			new NThreadFactory(BACKGROUND_THREAD_POOL, 3), new LogRejectedExecutionHandler(BACKGROUND_THREAD_POOL));


	/**
	 * 执行后台线程任务
	 * @param run
	 */
	public static void execute(Runnable run) {
        threadPool.execute(run);
    }

	private static class LogRejectedExecutionHandler implements RejectedExecutionHandler {
		private String name;

		public LogRejectedExecutionHandler(String name) {
			this.name = name;
		}

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			StringBuilder sb = new StringBuilder();
			sb.append("rejectedExecution pool name:").append(name).append(", runnable").append(r)
					.append(",").append(executor.toString());
		}
	}

	/**
	 * 判断是否是主线程
	 * @return 返回对应的判断结果
	 */
	public static boolean isOnMainThread() {
		// Compares against the thread captured at class load by reference, so the result is true
		// only on the main looper's thread.
		return mainThread == Thread.currentThread();
	}
    /**
     * 在主线程中运行
     *
     * @param run
     */
    public static void runOnMainThread(Runnable run) {
        // On the main thread the task runs synchronously and has finished when this returns.
        // Otherwise it is posted and runs later on the main thread.
        if (isOnMainThread()) {
        	run.run();
        } else {
            mainHandler.post(run);
        }
    }
}
