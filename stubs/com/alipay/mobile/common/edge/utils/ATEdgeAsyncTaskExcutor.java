// Stand-in for the mPaaS edge-computing SDK (com.alipay.mobile.common.edge), not served by any registry.
package com.alipay.mobile.common.edge.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Thread pool of the edge SDK. */
public class ATEdgeAsyncTaskExcutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void executeParallel(Runnable task) {
        EXECUTOR.execute(task);
    }
}
