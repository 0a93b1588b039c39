// Stand-in for the mPaaS sync SDK (com.alipay.mobile.rome.syncsdk), not served by any registry.
package com.alipay.mobile.rome.syncsdk.util;

import java.util.concurrent.locks.Lock;

/** Holds a lock for a try-with-resources block. */
public class LockGuard implements AutoCloseable {
    private final Lock lock;

    public LockGuard(Lock lock) {
        this.lock = lock;
        lock.lock();
    }

    @Override
    public void close() {
        lock.unlock();
    }
}
