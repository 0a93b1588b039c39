/*
 * Runs a thread-pool job against an object held only through a weak reference, so a queued job
 * does not keep that object alive.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

import com.tencent.qqmusic.innovation.common.util.thread.ThreadPool;

import java.lang.ref.WeakReference;

/**
 * SafeThreadJob：线程任务基类,该线程中任务执行对象会以弱引用持有,任务执行前会先检查该对象是否存在
 *
 */
public abstract class SafeThreadJob<T> implements ThreadPool.Job<Void> {

    /**
     * 该线程中任务所需要持有的资源的弱引用
     */
    WeakReference<T> ref = null;

    public SafeThreadJob(T orgData) {
        super();
        ref = new WeakReference<T>(orgData);
    }

    @Override
    public final Void run(ThreadPool.JobContext jc) {
        // The referent is read once into a local so it stays reachable during process. If it has
        // already been collected, process is skipped.
        final T realData = ref.get();

        if (realData != null) {
            this.process(realData);
        }

        return null;
    }

    /**
     * process：实现该方法即是检查持有对象有效后的线程任务
     * 
     * @param realData
     */
    public abstract void process(T realData);
}
