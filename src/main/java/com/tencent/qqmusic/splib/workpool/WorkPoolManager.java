/*
 * Queues transactions for named workers onto a private thread pool that forwards each to an
 * IpcTransfer.Server, while keeping in-flight OpUnits in a per-worker cache so reads see them
 * before the server does. dispatch prunes and appends to that cache, then queues a task that sends
 * the transaction and removes its units; findOpUnit and getData read the newest cached unit for a
 * key. A transaction starting with a clear empties the cache and bumps a per-worker counter that
 * makes earlier queued tasks skip their server call. flush runs queued tasks on the caller and
 * waits for running ones.
 */
package com.tencent.qqmusic.splib.workpool;

import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.IpcTransfer;
import com.tencent.qqmusic.splib.OpUnit;
import com.tencent.qqmusic.splib.Transaction;
import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WorkPoolManager {
    private static final String TAG = Logger.buildTag("WorkPoolManager");

    /**
     * One read-write lock per worker name, created on first use, guarding that worker's cached
     * OpUnit list; the plain HashMap is only touched inside synchronized(locks).
     */
    private final Map<String, ReentrantReadWriteLock> locks = new HashMap<>();

    /**
     * With the unbounded pendingQueue as work queue, ThreadPoolExecutor queues extra tasks instead
     * of growing past CORE_POOL_SIZE threads.
     */
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private final IpcTransfer.Server server;
    private final ExecutorService executor;
    /**
     * Shared with the executor as its work queue, so flush can drain tasks no thread has taken
     * yet.
     */
    private LinkedBlockingQueue<Runnable> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Per worker, the OpUnits dispatched but not yet removed by their task, in dispatch order.
     */
    private final Map<String, List<OpUnit>> opUnitsByName = new ConcurrentHashMap<>();
    /**
     * Tasks currently inside run, on a pool thread or in flush; reaching zero wakes waiters on
     * idleLock.
     */
    private final AtomicInteger activeCount = new AtomicInteger(0);
    private final Object idleLock = new Object();
    /**
     * Gives each manager a distinct pool name, so the static cache in BasePoolBuilder hands each
     * instance its own executor.
     */
    private static final AtomicInteger POOL_COUNTER = new AtomicInteger(0);
    /**
     * Per worker, how many clear transactions handleClear has processed.
     */
    private final Map<String, AtomicInteger> clearCounts = new ConcurrentHashMap<>();

    /**
     * putIfAbsent settles a race between two first callers: the loser takes the winner's counter,
     * so all threads share one instance per worker.
     */
    private AtomicInteger getClearCount(@NonNull String workerName) {
        AtomicInteger count = clearCounts.get(workerName);
        if(count == null) {
            AtomicInteger created = new AtomicInteger(0);
            count = clearCounts.putIfAbsent(workerName, created);
            if(count == null) {
                count = created;
            }
        }
        return count;
    }


    private ReentrantReadWriteLock getLock(@NonNull String workerName) {
        synchronized (locks) {
            ReentrantReadWriteLock lock = locks.get(workerName);
            if(lock == null) {
                lock = new ReentrantReadWriteLock();
                locks.put(workerName, lock);
            }
            return lock;
        }
    }


    public WorkPoolManager(IpcTransfer.Server server) {
        this.server = server;

        final BlockingQueue<Runnable> workQueue = pendingQueue;
        executor = Builder.custom(
                CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,  TimeUnit.SECONDS, workQueue
        ).setName(TAG + "-" + POOL_COUNTER.incrementAndGet()).build();
    }

    /**
     * Returns the server's result; a RemoteException is logged and reported as false.
     */
    private boolean transact(@NonNull String workerName, @NonNull Transaction transaction, boolean clear) {
        boolean ret = false;
        try {
            // 2 is VERBOSE; the check avoids building the transaction string when it would be
            // dropped.
            if(Logger.isLoggable(2)) {
                Logger.verbose(TAG, "handleTransact "+ transaction.toString());
            }
            ret = this.server.transact(workerName, transaction, clear);
        } catch (RemoteException e) {
            Logger.error(TAG, "handleTransact", e);
        }

        return ret;
    }

    public void clearCache(long timeout, TimeUnit unit) throws InterruptedException {
        synchronized (opUnitsByName) {
            opUnitsByName.clear();
        }
    }

    /**
     * Drains tasks no pool thread has started and runs them on the calling thread, then waits once
     * on idleLock, which tasks notify when the active count drops to zero; an interrupt ends the
     * wait early.
     */
    public void flush() {
        List<Runnable> flushList = new ArrayList<>();
        synchronized(this) {
            pendingQueue.drainTo(flushList);
        }

        Logger.debug(TAG, "[flush] flush list: "+ flushList.size());

        for(Runnable task : flushList) {
            task.run();
        }

        synchronized(idleLock) {
            int activeCount = this.activeCount.get();
            // activeCount is read under idleLock and tasks notify under it, so a drop to zero
            // between this read and wait cannot be missed.
            if(activeCount > 0) {
                try {
                    Logger.debug(TAG, "[flush] waiting transactions to finish: "+ activeCount);
                    idleLock.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    @Nullable
    public OpUnit findOpUnit(@NonNull String workerName, @NonNull String key) {
        OpUnit latestUnit = null;
        List<OpUnit> opUnits = getOpUnits(workerName);
        ReentrantReadWriteLock lock = getLock(workerName);
        try{
            lock.readLock().lock();
            // latest opUnit for the key from cache
            for(int i = opUnits.size()-1;i>=0;i--){
                OpUnit u = opUnits.get(i);
                if(u.key.equals(key)){
                    latestUnit = u;
                    if(Logger.isLoggable(2)) {
                        Logger.verbose(TAG, "getTransactionData in worker key:" + key);
                    }
                    break;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return latestUnit;
    }

    @Nullable
    public Object getData(@NonNull String workerName, @NonNull String key) {
        // Null means no cached unit or a cached unit whose data is null.
        OpUnit unit = findOpUnit(workerName, key);
        return unit == null ? null : unit.data;
    }

    /**
     * Returns the live list, creating an empty one on first use; the methods here read and change
     * it only under the worker's lock from getLock.
     */
    public List<OpUnit> getOpUnits(@NonNull String workerName) {
        synchronized (opUnitsByName) {
            List<OpUnit> list = opUnitsByName.get(workerName);
            if(list == null) {
                list = new ArrayList<>();
                opUnitsByName.put(workerName, list);
            }
            return list;
        }
    }

    /**
     * Acts only when an opUnit has operation 3, which must sit at index 0. Example: [clear, put a]
     * sends [clear] to the server at once, bumps the clear count and empties the cache; [put a,
     * clear] throws IllegalArgumentException.
     */
    void handleClear(String workerName, Transaction transaction) throws IllegalArgumentException{
        if(transaction.opUnits == null
                || (transaction.opUnits != null && transaction.opUnits.size()==0)){
            return ;
        }

        boolean hasClear = false;
        int index = 0;
        for(int i=0; i<transaction.opUnits.size(); ++i){
            // operation 3 is clear
            if(transaction.opUnits.get(i).operation == 3){
                hasClear = true;
                index = i;
                break;
            }
        }
        if(hasClear == false){
            return ;
        } else if(index != 0) {
            throw new IllegalArgumentException("clear must be the first OpUnit!");
        } else{
            // Only the clear unit goes out here, synchronously with clear=false; dispatch still
            // queues the full transaction later.
            List<OpUnit> units = Collections.singletonList(transaction.opUnits.get(index));
            try {
                this.server.transact(workerName, new Transaction(units), false);
            } catch (RemoteException e) {
                Logger.error(TAG, "handleCleanSP", e);
            }
            // remove older opUnits
            getClearCount(workerName).incrementAndGet();

            List<OpUnit> opUnits = getOpUnits(workerName);
            ReentrantReadWriteLock lock = getLock(workerName);
            lock.writeLock().lock();
            opUnits.clear();
            lock.writeLock().unlock();
        }
    }

    /**
     * For each new unit, finds the first cached unit with the same key and drops it only if its
     * timeStamp is older; later cached units with that key are not examined. Example: cached a@5
     * with new a@7 removes a@5; cached a@9 stays.
     */
    public void removeOutdated(@NonNull String workerName, @NonNull List<OpUnit> newOpUnits) {
        if(newOpUnits.isEmpty()) {
            return;
        }
        List<OpUnit> opUnits = getOpUnits(workerName);
        List<OpUnit> removeList = new ArrayList<>();
        ReentrantReadWriteLock lock = getLock(workerName);
        // Candidates are collected under the read lock and removed later under the write lock,
        // since ReentrantReadWriteLock cannot upgrade a held read lock.
        lock.readLock().lock();
        for(OpUnit newUnit : newOpUnits) {
            for(OpUnit unit : opUnits) {
                if(unit.key.equals(newUnit.key) && unit.timeStamp < newUnit.timeStamp) {
                    Logger.debug(TAG, "notifyTransaction remove: "+ workerName+"."+newUnit.key);
                    removeList.add(unit);
                    break;
                } else if(unit.key.equals(newUnit.key) && unit.timeStamp >= newUnit.timeStamp) {
                    break;
                }
            }
        }
        lock.readLock().unlock();

        if(!removeList.isEmpty()) {
            lock.writeLock().lock();
            opUnits.removeAll(removeList);
            lock.writeLock().unlock();
        }
    }


    /**
     * Appends the new units to the cache so findOpUnit sees them at once, then queues the server
     * call and returns true without waiting for it; a misplaced clear throws before anything is
     * cached.
     */
    public boolean dispatch(@NonNull final String workerName, @NonNull final Transaction transaction, final boolean clear) {
        // handle clear op
        handleClear(workerName, transaction);

        removeOutdated(workerName, transaction.opUnits);

        final List<OpUnit> opUnits = getOpUnits(workerName);
        final ReentrantReadWriteLock lock = getLock(workerName);
        lock.writeLock().lock();
        opUnits.addAll(transaction.opUnits);
        lock.writeLock().unlock();
        final AtomicInteger clearCount = getClearCount(workerName);
        // If a clear is handled before this task runs, e.g. count 2 here and 3 at run time, the
        // task skips transact but still removes its units.
        final int queuedAt = clearCount.get();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                activeCount.incrementAndGet();
                try {
                    if(clearCount.get() == queuedAt) {
                        transact(workerName, transaction, clear);
                    }
                    lock.writeLock().lock();
                    // After this, findOpUnit no longer returns any unit equal to these.
                    opUnits.removeAll(transaction.opUnits);
                    lock.writeLock().unlock();
                } finally {
                    if(activeCount.decrementAndGet() == 0) {
                        synchronized(idleLock) {
                            idleLock.notifyAll();
                        }
                    }
                }
            }
        });

        return true;
    }

    /**
     * Chooses a BasePoolBuilder by pool type and returns its pool; applyPoolBuilder sets one up
     * only for CUSTOM.
     */
    public static class Builder {
        private BasePoolType poolType = null;

        private int corePoolSize = 1;
        private int maxPoolSize = Integer.MAX_VALUE;
        private long keepAliveTime = 60L;
        private TimeUnit timeUnit =  TimeUnit.SECONDS;
        private BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();
        private String name = null;

        private BasePoolBuilder<ExecutorService> poolBuilder = null;

        public Builder(BasePoolType poolType, int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue) {
            this.poolType = poolType;

            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.timeUnit = timeUnit;
            this.workQueue = workQueue;
        }

        private void applyPoolBuilder(){
            if(this.poolType == BasePoolType.CUSTOM){
                this.poolBuilder = new CustomPoolBuilder()
                        .setCorePoolSize(this.corePoolSize)
                        .setMaxPoolSize(this.maxPoolSize)
                        .setKeepAliveTime(this.keepAliveTime)
                        .setTimeUnit(this.timeUnit)
                        .setWorkQueue(this.workQueue)
                        .setPoolName(this.name);
            }
        }

        public static Builder custom(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue){
            return new Builder(BasePoolType.CUSTOM, corePoolSize,maxPoolSize,keepAliveTime,timeUnit,workQueue);
        }

        /**
         * A null or empty name leaves the pool builder on "default".
         */
        public Builder setName(String name){
            this.name = name;
            return this;
        }

        /**
         * Each call makes a new pool builder, but getPool returns the pool already cached under
         * the same type and name while it is still running.
         */
        public ExecutorService build(){
            this.applyPoolBuilder();
            return this.poolBuilder.getPool();
        }
    }
}
