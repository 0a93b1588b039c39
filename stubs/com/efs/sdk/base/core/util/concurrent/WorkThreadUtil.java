// Stand-in for the efs reporting SDK's WorkThreadUtil (not served by any registry): the reporter's worker thread.
package com.efs.sdk.base.core.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WorkThreadUtil {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "efs-work");
        thread.setDaemon(true);
        return thread;
    });

    public static Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
