// Stand-in for the AMap core SDK's named thread factory (com.amap.apis.utils.core.threads.BasicThreadFactory).
package com.amap.apis.utils.core.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BasicThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    BasicThreadFactory(String prefix) {
        this.prefix = prefix == null ? "amap" : prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + count.incrementAndGet());
    }

    public static class Builder {
        private String name;

        /** Sets the thread name prefix. */
        public Builder o(String name) {
            this.name = name;
            return this;
        }

        /** Builds the factory. */
        public BasicThreadFactory c() {
            return new BasicThreadFactory(name);
        }
    }
}
