package com.alipay.zoloz.common.threadproxy;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** A thread factory with a meaningful name: threads are called name-1, name-2, ... */
public class ThreadFactoryProxy implements ThreadFactory {
    private final String threadName;
    private final AtomicInteger count = new AtomicInteger();

    public ThreadFactoryProxy(String threadName) {
        this.threadName = threadName;
    }

    public String getThreadName() {
        return threadName;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, threadName + "-" + count.incrementAndGet());
    }
}
