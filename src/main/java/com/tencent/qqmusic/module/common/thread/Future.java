package com.tencent.qqmusic.module.common.thread;

/** The pending result of a job submitted to a {@link PriorityThreadPool}. */
public interface Future<T> {
    void cancel();

    boolean isCancelled();

    boolean isDone();

    /** Waits until the job has run and answers its result. */
    T get();
}
