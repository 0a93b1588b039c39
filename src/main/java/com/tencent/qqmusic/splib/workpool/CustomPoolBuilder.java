/*
 * Supplies ThreadPoolExecutor instances for the CUSTOM pool type, configured through chained
 * setters that each return this.
 */
package com.tencent.qqmusic.splib.workpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomPoolBuilder extends BasePoolBuilder<ExecutorService>{
    /**
     * The defaults keep one thread alive, hand each task straight to a thread through the
     * SynchronousQueue, start new threads without bound and let idle extras end after 60 seconds.
     */
    private int corePoolSize = 1;
    private int maxPoolSize = Integer.MAX_VALUE;
    private long keepAliveTime = 60L;
    private TimeUnit timeUnit =  TimeUnit.SECONDS;
    private BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();

    public CustomPoolBuilder(){}

    @Override
    protected ExecutorService createPool() {
        // Runs only when getPool finds no live cached pool of this type and name, so setter
        // changes do not touch an existing pool; ThreadPoolExecutor rejects a negative core size
        // or keep-alive, or a max below one or below the core size.
        return new ThreadPoolExecutor(corePoolSize,maxPoolSize,keepAliveTime, timeUnit, workQueue);
    }

    @Override
    protected BasePoolType getPoolType() {
        return BasePoolType.CUSTOM;
    }

    public CustomPoolBuilder setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
        return this;
    }

    public CustomPoolBuilder setKeepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
        return this;
    }

    public CustomPoolBuilder setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    public CustomPoolBuilder setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public CustomPoolBuilder setWorkQueue(BlockingQueue<Runnable> workQueue) {
        this.workQueue = workQueue;
        return this;
    }
}
