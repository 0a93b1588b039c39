/*
 * Lets one thread finish the future with a value, a failure or a cancel while other threads wait
 * in get. A latch with a count of one marks completion. The three finishers are synchronized and
 * check isDone first, so the first finishing call wins and later ones return false. get reports
 * cancellation first, then failure, then the value.
 */
package com.alipay.zoloz.common.taskflow.compat;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future completed by hand, for API levels without java.util.concurrent.CompletableFuture. */
public class CompletableFuture<T> implements Future<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T value;
    private volatile Throwable failure;
    private volatile boolean cancelled;

    /** Sets the value; false when the future was already done. */
    public synchronized boolean complete(T value) {
        if (isDone()) {
            return false;
        }
        // The value is stored before the latch opens, so a waiter released by await sees it.
        this.value = value;
        done.countDown();
        return true;
    }

    public synchronized boolean completeExceptionally(Throwable t) {
        if (isDone()) {
            return false;
        }
        failure = t;
        done.countDown();
        return true;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) {
            return false;
        }
        cancelled = true;
        done.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    private T result() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        // completeExceptionally with a null sets no failure, so get then returns the value, which
        // is null.
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        done.await();
        return result();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Waits at most timeout in the given unit. A zero or negative timeout only checks whether
        // the future is already done.
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }
}
