/*
 * The counter is atomic because a pool may create threads from several threads at once; numbering
 * starts at 1 for each factory instance.
 */
package com.uc.base.net.config;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds daemon threads named "prefix #n" with the given priority.
 */
public class NThreadFactory implements ThreadFactory {

    private final AtomicInteger mCounter = new AtomicInteger(1);
    private final String mPrefix;
    private final int mPriority;

    public NThreadFactory(String prefix, int priority) {
        mPrefix = prefix;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement returns the old value, so the first thread is prefix #1 and the second
        // prefix #2.
        Thread thread = new Thread(r, mPrefix + " #" + mCounter.getAndIncrement());
        thread.setDaemon(true);
        thread.setPriority(mPriority);
        return thread;
    }
}
