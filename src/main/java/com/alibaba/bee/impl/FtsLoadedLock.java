/*
 * Gives each database a gate where readers wait, up to a bounded time, until full-text-search data
 * is marked loaded. getInstance returns a real lock only when a param interface is set, locking is
 * enabled and the database is reported as locked; otherwise it returns a no-op lock.
 * awaitFtsLoaded waits on a one-shot latch for the configured time, reports the first wait's cost,
 * and on timeout marks the lock loaded so later waits return at once. setFtsLoaded releases the
 * waiters, and resetInstance drops the cached lock so the next getInstance decides again.
 */
package com.alibaba.bee.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.DBManager;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FtsLoadedLock {

    /**
     * Supplies configuration and telemetry; calls to it are wrapped so that an implementation that
     * throws falls back to defaults.
     */
    public interface FtsLoadedLockParamInterface {
        public int getWaitTime();
        public boolean isLockedFor(String dbName);
        public void logEvent(String tag, String index, String message);
        public void recordAwait(String dbName,long cost,boolean result);
        public boolean isLockEnabled();
    }

    /**
     * Both methods are empty, so a caller given this lock never blocks.
     */
    static class DefaultFtsLoadedLock extends FtsLoadedLock {
        private DefaultFtsLoadedLock(String dbName) {
            super(dbName);
        }

        @Override
        public void awaitFtsLoaded() {
        }

        @Override
        public void setFtsLoaded() {

        }
    }

    private static final int DEFAULT_WAIT_MS = 300;

    private static final int MAX_WAIT_MS = 5000;

    /**
     * Changes from false to true only once; awaitFtsLoaded reads it after the latch to tell a real
     * release from a timeout.
     */
    private volatile boolean ftsLoaded = false;
    /**
     * Lets recordAwait run at most once per instance, checked and set under recordLock.
     */
    private volatile boolean recorded = false;
    private final byte[] recordLock = new byte[0];

    private String dbName;
    private CountDownLatch loadedLatch = new CountDownLatch(1);

    private FtsLoadedLock(String dbName) {
        this.dbName = dbName;
    }

    private static volatile FtsLoadedLockParamInterface paramInterface = null;
    /**
     * Also caches no-op locks, so the decision made at the first getInstance for a name holds
     * until resetInstance removes it. Access is guarded by synchronizing on this map.
     */
    private static final HashMap<String, FtsLoadedLock> instances = new HashMap<>();
    /**
     * Created once, by the first getInstance call, using whatever name that call passed; it is
     * then shared for empty names, a missing interface and failures.
     */
    private static DefaultFtsLoadedLock defaultLock;

    public static void setParamInterface(FtsLoadedLockParamInterface param) {
        paramInterface = param;
    }

    private static void logMessage(String message) {
        if (paramInterface != null) {
            try {
                paramInterface.logEvent("BeeDb", "FtsLoadedLock", message);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static FtsLoadedLock getInstance(String dbName) {
        synchronized (instances) {
            if (defaultLock == null) {
                defaultLock = new DefaultFtsLoadedLock(dbName);
            }
            FtsLoadedLock lock = null;
            try {
                if (TextUtils.isEmpty(dbName)) {
                    lock = defaultLock;
                } else if (paramInterface == null) {
                    lock = defaultLock;
                } else {
                    lock = instances.get(dbName);
                    if (lock == null) {
                        // isLockEnabled is called here without its own guard; if it throws, the
                        // catch below returns defaultLock without caching anything for this name.
                        if (paramInterface.isLockEnabled() && isLocked(dbName)){
                            lock = new FtsLoadedLock(dbName);
                            logMessage(String.format("getInstance:%s", dbName));
                        } else {
                            lock = new DefaultFtsLoadedLock(dbName);
                        }
                        instances.put(dbName, lock);
                    }
                }
            } catch (Throwable throwable) {
                logMessage(String.format("FtsLoadedLock.getInstance exception:%s,%s", dbName,throwable.getMessage()));
            }
            return lock == null ? defaultLock : lock;
        }
    }
    /**
     * Defaults to locked: the result is true when no interface is set or when the interface
     * throws.
     */
    private static boolean isLocked(String dbName) {
        // locked unless the param interface says otherwise or fails
        boolean isLocked = true;
        try {
            isLocked = paramInterface != null ? paramInterface.isLockedFor(dbName) : true;
        } catch (Throwable throwable) {
            logMessage(String.format("FtsLoadedLock.isLock exception:%s", throwable.getMessage()));
            isLocked = true;
        }
        return isLocked;
    }

    private static boolean isLockEnabled() {
        boolean enabled = false;
        try {
            enabled = paramInterface != null ? paramInterface.isLockEnabled() : false;
        } catch (Throwable throwable) {
            logMessage(String.format("FtsLoadedLock.isLock exception:%s", throwable.getMessage()));
            enabled = false;
        }
        return enabled;
    }

    /**
     * For example, 8000 from the interface becomes 5000, and an exception leaves 300. Smaller
     * values pass through unchanged.
     */
    private static int getWaitTime() {
        int waitTime = DEFAULT_WAIT_MS;
        try {
            waitTime = paramInterface != null ? paramInterface.getWaitTime() : DEFAULT_WAIT_MS;
        } catch (Throwable throwable) {
            logMessage(String.format("FtsLoadedLock.getWaitTime exception:%s", throwable.getMessage()));
        }
        return Math.min(waitTime, MAX_WAIT_MS);
    }

    /**
     * Only the first call per instance reaches recordAwait; ret tells whether loading finished
     * before the wait ended.
     */
    private void recordLoad(String dbName,long cost,boolean ret) {
        if (DBManager.isDebugEnabled()) {
            String msg = String.format("record:%s,%s", dbName,cost);
        }
        synchronized (recordLock) {
            if(!recorded) {
                recorded = true;
            } else {
                return;
            }
        }
        if (paramInterface != null) {
            try {
                paramInterface.recordAwait(dbName,cost,ret);
            } catch (Exception exception) {
                logMessage(String.format("FtsLoadedLock.record exception:%s,%s", this.dbName,exception.getMessage()));
            }
        }
    }

    public void awaitFtsLoaded() {
        try {
            long start = SystemClock.elapsedRealtime();
            if (DBManager.isDebugEnabled()) {
                String message = String.format("awaitFtsLoadedLocked:%s=%s", dbName,ftsLoaded);
            }
            // Fast path: once loaded, nothing is waited for or recorded.
            synchronized (recordLock) {
                if(ftsLoaded == true) {
                    return;
                }
            }
            if (!isLockEnabled()) {
                return;
            }
            try {
                // await's own result is ignored; ftsLoaded, read after the wait, tells whether
                // setFtsLoaded was called in time.
                loadedLatch.await(getWaitTime(), TimeUnit.MILLISECONDS);
            } catch(InterruptedException exception) {
                logMessage(String.format("awaitFtsLoadedLocked fail:%s,%s", dbName,Log.getStackTraceString(exception)));
            }
            long cost = SystemClock.elapsedRealtime() - start;
            recordLoad(getDbName(),cost,ftsLoaded);
            if (DBManager.isDebugEnabled()) {
                String message = String.format("awaitFtsLoadedLocked:%s=%s,mFtsCountDownLatch await %s", dbName,ftsLoaded,cost);
            }
            synchronized (recordLock) {
                // After a timeout the lock marks itself loaded, so only the first waiter pays the
                // wait time and the latch is released for any others.
                if(ftsLoaded == false) {
                    logMessage(String.format("awaitFtsLoadedLocked overtime and fail:%s", dbName));
                    setFtsLoaded();
                }
            }
        } catch (Throwable throwable) {
            logMessage(String.format("FtsLoadedLock.awaitFtsLoadedLocked exception:%s,%s", dbName,throwable.getMessage()));
            // On an unexpected error this database is mapped to the no-op lock, so later
            // getInstance calls skip waiting.
            synchronized (instances) {
                instances.put(dbName,defaultLock);
            }
        }
    }

    public String getDbName() {
        return dbName;
    }
    public void resetInstance() {
        if (DBManager.isDebugEnabled()) {
            String mesage = String.format("resetFtsLoaded:%s", dbName);
        }
        synchronized (instances) {
            instances.remove(getDbName());
        }
    }

    /**
     * Releases all waiters; once the flag is set, repeated calls do nothing.
     */
    public void setFtsLoaded() {
        if (DBManager.isDebugEnabled()) {
            String mesage = String.format("setFtsLoaded:%s", dbName);
        }
        if (!ftsLoaded) {
            synchronized (recordLock) {
                ftsLoaded = true;
            }
            loadedLatch.countDown();
            logMessage(String.format("setFtsLoaded:%s", dbName));
        }
    }
}
