/*
 * Subclasses Thread so that, when ThreadProxyConfig.enableProxy is set, start() submits the work
 * to ThreadUtils.execute instead of launching a new thread; otherwise it starts normally. The
 * constructors record the given Runnable so it can be submitted directly.
 */
package com.alipay.zoloz.common.threadproxy;

import android.text.TextUtils;

import com.alipay.zoloz.common.utils.ThreadUtils;

/**
 * 将线程代理到线程池管理
 */
public class ThreadProxy extends Thread {

    /**
     * This is null when no Runnable was given, and start then submits a wrapper that calls run(),
     * so subclasses that override run still execute.
     */
    private Runnable target;

    public ThreadProxy() {
        super();
        this.target = null;
    }

    public ThreadProxy(Runnable target) {
        super(target);
        this.target = target;
    }

    public ThreadProxy(ThreadGroup group, Runnable target) {
        super(group, target);
        this.target = target;
    }

    public ThreadProxy(String name) {
        super(name);
        this.target = null;
    }

    public ThreadProxy(ThreadGroup group, String name) {
        super(group, name);
    }

    public ThreadProxy(Runnable target, String name) {
        super(target, name);
        this.target = target;
    }

    public ThreadProxy(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
        this.target = target;
    }

    public ThreadProxy(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
        this.target = target;
    }

    @Override
    public synchronized void start() {
        // In proxy mode this Thread object itself is never started, so methods such as join and
        // isAlive do not track the submitted work.
        if (ThreadProxyConfig.enableProxy) {
            if (target != null) {
                // The name comes from getTaskName, so a thread named "worker" gives "pt-worker".
                ThreadUtils.execute(target, getTaskName());
            } else {
                //不是调用的带runnable参数的构造函数，我们线程池代理后的线程需要调用它的run方法
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        ThreadProxy.this.run();
                    }
                }, getName());
            }
        } else {
            super.start();
        }
    }

    /**
     * 获取任务名
     *
     * @return 任务名
     */
    private String getTaskName() {
        String taskName = "pt-";
        String threadName = getName();
        // The class-name fallback applies only for an empty name; with an empty name and no target
        // the result is just "pt-".
        if (TextUtils.isEmpty(threadName)) {
            if (target != null) {
                taskName += target.getClass().getName();
            }
        } else {
            taskName += threadName;
        }
        return taskName;
    }
}
