/*
 * Creates daemon threads named "<prefix> #<id>" that all get one fixed priority. The atomic
 * counter starts at 1, so concurrent calls get distinct numbers.
 */
package com.uc.account.sdk.base.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NThreadFactory implements ThreadFactory {

    private AtomicInteger counter = new AtomicInteger(1);
    private String prefix;
    private int priority = Thread.NORM_PRIORITY;

    public NThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    public NThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    public Thread newThread(Runnable r) {
        return newThread(r, counter.getAndIncrement() + "");
    }

    /**
     * An id passed in here bypasses the counter, so thread names can repeat.
     */
    public Thread newThread(Runnable r, String id) {
        Thread th = new Thread(r, prefix + " #" + id);
        // Daemon threads do not keep the JVM running on exit.
        th.setDaemon(true);
        th.setPriority(priority);
        return th;
    }
}
