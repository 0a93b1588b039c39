package com.alipay.glass.sync;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A request waiting for its answer, keyed by K (e.g. a trace id); the answer R arrives on
 * another thread.
 */
public class SyncTask<K, R> {

    private final K key;
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile R result;

    public SyncTask(K key) {
        this.key = key;
    }

    public K getKey() {
        return key;
    }

    public void setResult(R result) {
        this.result = result;
        latch.countDown();
    }

    /** The answer, or null when none came within the timeout. */
    public R await(long timeout, TimeUnit unit) throws InterruptedException {
        latch.await(timeout, unit);
        return result;
    }
}
