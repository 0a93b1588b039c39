package com.alipay.scansdkdemo.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The single background thread that scan work runs on while a scan screen is open. */
public class ScanExecutor {
    private static ExecutorService executor;

    public static synchronized void open() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "ScanExecutor"));
        }
    }

    /** Runs the task on the scan thread; false when the executor is closed. */
    public static synchronized boolean execute(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            return false;
        }
        executor.execute(task);
        return true;
    }

    public static synchronized void close() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
