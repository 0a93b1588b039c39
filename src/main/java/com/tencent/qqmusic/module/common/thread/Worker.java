/*
 * Wraps a PriorityThreadPool job so that it can run on a pool, be awaited and be cancelled. run
 * passes the worker itself to the job as its context, stores the result, marks it done and wakes
 * threads blocked in get, with listener callbacks before and after. compareTo orders workers for a
 * priority queue: a higher level comes first, then creation sequence decides.
 */
package com.tencent.qqmusic.module.common.thread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.CMLog;

import java.util.concurrent.atomic.AtomicLong;

public final class Worker<T> implements Runnable, Future<T>, PriorityThreadPool.JobContext, Comparable<Worker> {
    private static final String TAG = "Worker";
    /**
     * Shared by all workers, so each worker gets a distinct sequence that breaks ties between
     * equal levels.
     */
    private static final AtomicLong sequenceCounter = new AtomicLong(0);
    @NonNull
    private final PriorityThreadPool.Job<T> job;
    @Nullable
    private final FutureListener<T> listener;
    @NonNull
    private final PriorityThreadPool.Priority priority;
    private final long sequence = sequenceCounter.getAndIncrement();
    private PriorityThreadPool.CancelListener cancelListener;
    private volatile boolean cancelled;
    private volatile boolean done;
    private T result;

    public Worker(@NonNull PriorityThreadPool.Job<T> job, @NonNull PriorityThreadPool.Priority priority, @Nullable FutureListener<T> listener) {
        this.job = job;
        this.priority = priority;
        this.listener = listener;
    }

    // Orders by creation sequence; ascending when the priority is FIFO, descending otherwise.
    private int compareSequence(Worker another) {
        int retVal;
        if (this.sequence < another.sequence) {
            retVal = -1;
        } else if (this.sequence > another.sequence) {
            retVal = 1;
        } else {
            retVal = 0;
        }
        return this.priority.fifo ? retVal : -retVal;
    }

    /**
     * If cancel has already happened, the new listener is called at once, so a late registration
     * still learns of it.
     */
    @Override
    public synchronized void setCancelListener(PriorityThreadPool.CancelListener listener) {
        this.cancelListener = listener;
        if (this.cancelled && this.cancelListener != null) {
            this.cancelListener.onCancel();
        }
    }

    /**
     * Smaller sorts first. A level-5 worker compared with a level-2 one returns -1, so an
     * ascending queue yields the level-5 job first.
     */
    @Override
    public int compareTo(Worker another) {
        if (this.priority.level > another.priority.level) {
            return -1;
        }
        if (this.priority.level < another.priority.level) {
            return 1;
        }
        return compareSequence(another);
    }

    public long getSequence() {
        return this.sequence;
    }

    /**
     * Only the first call fires the listener. The running job is not interrupted and sees the flag
     * only by checking its context.
     */
    @Override
    public synchronized void cancel() {
        if (!this.cancelled) {
            this.cancelled = true;
            if (this.cancelListener != null) {
                this.cancelListener.onCancel();
            }
        }
    }

    /**
     * Blocks until run finishes and keeps waiting through interruptions. Returns null when the job
     * threw and the exception was swallowed.
     */
    @Override
    public synchronized T get() {
        while (!this.done) {
            try {
                wait();
            } catch (Exception e) {
                CMLog.logger.d(TAG, "ignore exception", e);
            }
        }
        return this.result;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return this.done;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onFutureBegin(this);
        }
        Object result;
        try {
            result = this.job.run(this);
        } catch (Throwable e) {
            CMLog.logger.d(TAG, "Exception in running a job", e);
            // Rethrow only when a custom handler (not the thread group default) is installed.
            Thread.UncaughtExceptionHandler exceptionHandler = Thread.currentThread().getUncaughtExceptionHandler();
            // On rethrow, done is still set so waiters in get wake, but onFutureDone is not called.
            if (exceptionHandler == null || exceptionHandler == Thread.currentThread().getThreadGroup()) {
                result = null;
            } else {
                synchronized (this) {
                    this.done = true;
                    notifyAll();
                }
                throw e;
            }
        }
        // Writing the result and done under the lock, then calling notifyAll, releases threads
        // waiting in get with the result visible to them.
        synchronized (this) {
            this.result = (T) result;
            this.done = true;
            notifyAll();
        }
        // Runs after waiters are released, so get may return before this callback runs.
        if (this.listener != null) {
            this.listener.onFutureDone(this);
        }
    }
}
