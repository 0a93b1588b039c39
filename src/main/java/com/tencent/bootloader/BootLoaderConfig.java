package com.tencent.bootloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Settings of the boot loader; set them before the first task is made. */
public final class BootLoaderConfig {
    private static volatile boolean debug;
    private static volatile ILogInterface logInterface;
    private static volatile ExecutorService executor;

    private BootLoaderConfig() {
    }

    public static void setDebug(boolean debugEnabled) {
        debug = debugEnabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setLogInterface(ILogInterface log) {
        logInterface = log;
    }

    public static ILogInterface getLogInterface() {
        return logInterface;
    }

    public static void setExecutor(ExecutorService executorService) {
        executor = executorService;
    }

    /** The executor of background tasks; a pool of the processor count when none was set. */
    public static synchronized ExecutorService getExecutorService() {
        if (executor == null) {
            int n = Math.max(2, Runtime.getRuntime().availableProcessors());
            ThreadPoolExecutor pool = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
        return executor;
    }
}
