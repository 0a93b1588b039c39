// Stand-in for the virtual-thread library: default thread factory of its executors.
package com.taobao.android.virtual_thread.stub;

import com.taobao.android.virtual_thread.VirtualThread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Executors' default thread factory: numbered VirtualThreads "pool-N-thread-M". */
public final class StubExecutors {
    private static final AtomicInteger POOLS = new AtomicInteger(1);

    private StubExecutors() {
    }

    public static ThreadFactory defaultThreadFactory() {
        final int pool = POOLS.getAndIncrement();
        final AtomicInteger threads = new AtomicInteger(1);
        return r -> new VirtualThread(r, "pool-" + pool + "-thread-" + threads.getAndIncrement());
    }
}
