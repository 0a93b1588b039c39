/*
 * Holds an optional shared pool of 10 threads that open() and close() manage. execute sends work
 * to that pool while it is open, and to ThreadUtils otherwise.
 */
package com.alipay.util;

import android.util.Log;

import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AlipayExecutor {
    public static final String TAG = "AlipayExecutor";

    private static ThreadPoolExecutor executor;

    public static void open() {
        // Each call replaces the field. A pool opened earlier is not shut down here.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
    }

    public static void close() {
        if (executor != null && !executor.isShutdown()) {
            try {
                // Interrupts running tasks and drops queued ones; clearing the field sends later
                // execute calls to ThreadUtils.
                executor.shutdownNow();
                executor = null;
            } catch (Exception e) {
                Log.w(TAG, "Shutdown executor failed : ", e);
            }
        }
    }

    public static int getTaskCount() {
        // Counts only threads running a task at this moment; queued tasks are not included.
        return executor != null ? executor.getActiveCount() : 0;
    }


    public static boolean isEmpty() {
        // Returns false when no pool is open, not true.
        return executor != null && executor.getActiveCount() == 0;
    }

    /**
     * Runs on the pool created by open(), or through ThreadUtils when no pool is open.
     */
    public static void execute(final Runnable runnable) {
        // The local copy keeps the check and the call on the same pool even if close() clears the
        // field in between.
        ThreadPoolExecutor current = executor;
        if (current != null && !current.isShutdown()) {
            current.execute(runnable);
        } else {
            ThreadUtils.execute(runnable);
        }
    }
}
