/*
 * Serializes one group's tasks on a single dedicated thread, choosing the next one by priority and
 * then by arrival. addTransaction queues an entry and calls runNext, which starts an entry only
 * when none is running; when that entry finishes, its finally block clears runningId and calls
 * runNext again, so the queue drains one task at a time. All queue and runningId access happens
 * under the instance lock.
 */
package com.alipay.iot.common.threadpool.impl;

import com.alipay.zoloz.common.log.ComLog;
import com.alipay.zoloz.common.threadpool.Priority;
import com.alipay.zoloz.common.threadpool.Transaction;

import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The tasks of one group, run one at a time on the group's own thread. */
class TransactionImpl implements Transaction {
    private static final String TAG = "Transaction";

    private static final class Entry {
        final String id;
        final Runnable runnable;
        final String processName;
        final Priority priority;
        final long seq;

        Entry(String id, Runnable runnable, String processName, Priority priority, long seq) {
            this.id = id;
            this.runnable = runnable;
            this.processName = processName;
            this.priority = priority;
            this.seq = seq;
        }
    }

    private final String groupName;
    /**
     * Higher priority ordinal comes first; ties go to the lower sequence number, so tasks of equal
     * priority run in the order they were added.
     */
    private final PriorityQueue<Entry> queue = new PriorityQueue<>((a, b) -> a.priority != b.priority
            ? b.priority.ordinal() - a.priority.ordinal() : Long.compare(a.seq, b.seq));
    private final ExecutorService executor;
    /**
     * Counter stamped onto each entry to keep arrival order among equal priorities; it is only
     * changed under the lock.
     */
    private long seq;
    /**
     * Id of the entry now running, or null when idle; runNext uses it as its busy flag.
     */
    private String runningId;

    TransactionImpl(String groupName) {
        this.groupName = groupName;
        this.executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "Transaction-" + groupName));
    }

    @Override
    public void addTransaction(String id, Runnable r, String processName) {
        addTransaction(id, r, processName, Priority.NORMAL);
    }

    @Override
    public synchronized void addTransaction(String id, Runnable r, String processName, Priority priority) {
        // Tasks added after clearTransactions are dropped without notice, since the shut-down
        // executor would refuse them.
        if (r == null || executor.isShutdown()) {
            return;
        }
        // A null priority counts as NORMAL.
        queue.add(new Entry(id, r, processName, priority == null ? Priority.NORMAL : priority, seq++));
        runNext();
    }

    private synchronized void runNext() {
        if (runningId != null || queue.isEmpty() || executor.isShutdown()) {
            return;
        }
        final Entry e = queue.poll();
        runningId = e.id;
        // The task body runs on the group thread outside the lock, so adding, checking or removing
        // entries does not wait for a running task.
        executor.execute(() -> {
            try {
                e.runnable.run();
            } catch (Throwable t) {
                // A failing task is logged and not rethrown, so the finally block still runs and
                // the following tasks are started.
                ComLog.e(TAG, groupName + "/" + e.processName + " failed: " + t);
            } finally {
                // runningId must be cleared before runNext is called: runNext returns at once
                // while it is set, and the remaining queue would stall.
                synchronized (TransactionImpl.this) {
                    runningId = null;
                }
                runNext();
            }
        });
    }

    @Override
    public synchronized boolean hasTransaction(String id) {
        if (id == null) {
            return false;
        }
        // A task counts while it is running as well as while it waits.
        if (id.equals(runningId)) {
            return true;
        }
        for (Entry e : queue) {
            if (id.equals(e.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void removeTransaction(String id) {
        // Removes every waiting entry with that id; a task that is already running is not
        // affected.
        for (Iterator<Entry> it = queue.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(id)) {
                it.remove();
            }
        }
    }

    /** Drops the waiting tasks; the running one finishes, then the group's thread ends. */
    @Override
    public synchronized void clearTransactions() {
        queue.clear();
        // After shutdown the isShutdown checks in addTransaction and runNext make both return
        // early, so nothing further is queued or started.
        executor.shutdown();
    }

    @Override
    public String toString() {
        return "TransactionImpl{" + groupName + ", waiting=" + queue.size() + ", running=" + runningId + "}";
    }
}
