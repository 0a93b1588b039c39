package com.tencent.qqmusic.innovation.common.util.thread;

/**
 * A Future represents the result of an asynchronous computation. Methods are
 * provided to check if the computation is complete, to wait for its completion,
 * and to retrieve the result of the computation.
 *
 * <p>
 * Cancellation is performed by the cancel method. Additional methods are
 * provided to determine if the task completed normally or was cancelled.
 *
 */
public interface Future<T> {
    /**
     * Cancel the job if possible.
     */
    void cancel();

    /**
     * Returns true if this job was cancelled.
     */
    boolean isCancelled();

    /**
     * Returns true if this job is completed.
     */
    boolean isDone();

    /**
     * Waits (if necessary) until the result is available and returns it.
     */
    T get();

    /**
     * Waits (if necessary) until the job is complete, but does not retrieve the
     * result.
     */
    void waitDone();
}
