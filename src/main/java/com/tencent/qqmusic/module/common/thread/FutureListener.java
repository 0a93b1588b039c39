package com.tencent.qqmusic.module.common.thread;

/** Told when a submitted job starts and when it has finished. */
public interface FutureListener<T> {
    void onFutureBegin(Future<T> future);

    void onFutureDone(Future<T> future);
}
