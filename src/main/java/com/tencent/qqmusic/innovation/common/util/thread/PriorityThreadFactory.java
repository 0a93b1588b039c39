/*
 * Builds threads named from a prefix and a running count, with each thread applying a fixed
 * Android priority to itself when it starts.
 */
package com.tencent.qqmusic.innovation.common.util.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PriorityThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private final int priority;
    public static final String subSeparator = " sub:";
    private final AtomicInteger threadCounter = new AtomicInteger();

    public PriorityThreadFactory(final String namePrefix, final int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + threadCounter.getAndIncrement() + subSeparator) {
            @Override
            public void run()  {
                // setThreadPriority acts on the calling thread, so the priority is set here,
                // inside the new thread, rather than in newThread.
                android.os.Process.setThreadPriority(PriorityThreadFactory.this.priority);
                super.run();
            }
        };
    }
}
