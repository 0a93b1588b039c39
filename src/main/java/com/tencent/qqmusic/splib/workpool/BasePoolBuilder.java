/*
 * Caches executors in one static map shared by every builder, keyed by pool type and name. getPool
 * builds a new one through the subclass's createPool only when the cached pool is missing, shut
 * down or terminated.
 */
package com.tencent.qqmusic.splib.workpool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public abstract class BasePoolBuilder<T extends ExecutorService> {
    protected ExecutorService pool = null;

    protected static Map<String, ExecutorService> pools = new ConcurrentHashMap<>();

    /**
     * Stays "default" unless setPoolName gets a non-empty name.
     */
    protected String poolName = "default";

    public ExecutorService getPool(){

        pool = pools.get(getPoolType()+"_"+poolName);
        if(null == pool || pool.isTerminated() || pool.isShutdown()){
            pool = createPool();
            pools.put(getPoolType()+"_"+poolName, pool);
        }


        return pool;
    }

    protected abstract BasePoolType getPoolType();

    protected abstract T createPool();

    public BasePoolBuilder<T> setPoolName(String name){
        if(null != name && name.length() > 0){
            this.poolName = name;
        }
        return this;
    }
}
