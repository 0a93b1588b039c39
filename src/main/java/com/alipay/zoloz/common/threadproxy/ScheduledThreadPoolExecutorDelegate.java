/*
 * Subclasses ScheduledThreadPoolExecutor so that, when ThreadProxyConfig.enableScheduledProxy is
 * set at construction, each overridden submit, execute, schedule and invoke method hands work to
 * the shared runner from TaskRunnerFactory.getRunner() instead of the inherited pool. Otherwise
 * every call falls through to the superclass. Runner-bound schedule, submit and execute calls
 * carry a per-instance group name, a derived task name, NORMAL priority and this executor's core
 * pool size. invokeAll and invokeAny go to the runner's underlying executor, and the fixed-rate
 * and fixed-delay calls pass only a task name, times and unit.
 */
package com.alipay.zoloz.common.threadproxy;

import com.alipay.iot.common.threadpool.impl.TaskRunnerFactory;
import com.alipay.zoloz.common.threadpool.Priority;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 定时线程池代理, 继承 ScheduledThreadPoolExecutor，开关打开时将任务交给统一的任务执行器处理，
 * 否则使用 ScheduledThreadPoolExecutor 自身的实现。
 */
public class ScheduledThreadPoolExecutorDelegate extends ScheduledThreadPoolExecutor {

    /** 是否使用线程池代理 */
    private final boolean enableScheduledProxy;

    /** 定时线程池组名字 */
    private String       groupName;

    public ScheduledThreadPoolExecutorDelegate(int corePoolSize) {
        super(corePoolSize);
        // The switch is read once and is final, so later changes to
        // ThreadProxyConfig.enableScheduledProxy do not affect this instance.
        enableScheduledProxy = ThreadProxyConfig.enableScheduledProxy;
        // Every constructor must call setup, or groupName stays null when tasks are routed to the
        // runner.
        setup();
    }

    public ScheduledThreadPoolExecutorDelegate(int corePoolSize,
                                               ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
        enableScheduledProxy = ThreadProxyConfig.enableScheduledProxy;
        setup();
    }

    public ScheduledThreadPoolExecutorDelegate(int corePoolSize,
                                               RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
        enableScheduledProxy = ThreadProxyConfig.enableScheduledProxy;
        setup();
    }

    public ScheduledThreadPoolExecutorDelegate(int corePoolSize,
                                               ThreadFactory threadFactory,
                                               RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        enableScheduledProxy = ThreadProxyConfig.enableScheduledProxy;
        setup();
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // The batch skips naming and grouping and goes straight to the runner's underlying
        // ThreadPoolExecutor.
        if (enableScheduledProxy) {
            return TaskRunnerFactory.getRunner()
                    .getThreadPoolExecutor().invokeAll(tasks);
        }
        return super.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        if (enableScheduledProxy) {
            return TaskRunnerFactory.getRunner()
                    .getThreadPoolExecutor().invokeAll(tasks, timeout, unit);
        }
        return super.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws ExecutionException, InterruptedException {
        if (enableScheduledProxy) {
            return TaskRunnerFactory.getRunner()
                    .getThreadPoolExecutor().invokeAny(tasks);
        }
        return super.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        if (enableScheduledProxy) {
            return TaskRunnerFactory.getRunner()
                    .getThreadPoolExecutor().invokeAny(tasks, timeout, unit);
        }
        return super.invokeAny(tasks, timeout, unit);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        if (enableScheduledProxy) {
            // The delay is converted to milliseconds before routing, so 2 SECONDS becomes 2000.
            // This executor's core pool size is passed along with the group name.
            return TaskRunnerFactory.getRunner().schedule(command, getTaskName(command),
                    groupName, Priority.NORMAL, getCorePoolSize(), unit.toMillis(delay));
        }
        return super.schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        if (enableScheduledProxy) {
            return TaskRunnerFactory.getRunner().schedule(callable, getTaskName(callable),
                    groupName, Priority.NORMAL, getCorePoolSize(), unit.toMillis(delay));
        }
        return super.schedule(callable, delay, unit);
    }

    @Override
    public void execute(Runnable command) {
        if (enableScheduledProxy) {
            // The runner's submit is used with a delay of 0, and the returned future is discarded
            // because execute returns nothing.
            TaskRunnerFactory.getRunner().submit(command, getTaskName(command),
                    groupName, Priority.NORMAL, getCorePoolSize(), 0L);
        } else {
            super.execute(command);
        }
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (enableScheduledProxy) {
            return TaskRunnerFactory.getRunner().submit(task, getTaskName(task),
                    groupName, Priority.NORMAL, getCorePoolSize(), 0L);
        }
        return super.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (enableScheduledProxy) {
            // result is passed through so that the returned future yields it once the task
            // completes.
            return TaskRunnerFactory.getRunner().submit(task, result, getTaskName(task),
                    groupName, Priority.NORMAL, getCorePoolSize(), 0L);
        }
        return super.submit(task, result);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (enableScheduledProxy) {
            return TaskRunnerFactory.getRunner().submit(task, getTaskName(task),
                    groupName, Priority.NORMAL, getCorePoolSize(), 0L);
        }
        return super.submit(task);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        if (enableScheduledProxy) {
            // Unlike schedule, no group name or priority is passed, and the caller's delay and
            // unit go through unconverted.
            return TaskRunnerFactory.getRunner().scheduleWithFixedDelay(command,
                    getTaskName(command), initialDelay, delay, unit);
        }
        return super.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (enableScheduledProxy) {
            return TaskRunnerFactory.getRunner().scheduleAtFixedRate(command,
                    getTaskName(command), initialDelay, period, unit);
        }
        return super.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * 获取任务名
     *
     * @param command 任务
     * @return 任务名
     */
    private String getTaskName(Object command) {
        // The prefix "s-" marks tasks from this executor. A ThreadFactoryProxy named "upload"
        // gives "s-upload", another factory gives "s-" plus the task's class name, and a null
        // command leaves just "s-".
        String taskName = "s-";
        if (getThreadFactory() instanceof ThreadFactoryProxy) {
            //如果ThreadFactory设置了有意义的名字，先取ThreadFactory里面的名字
            taskName += ((ThreadFactoryProxy) getThreadFactory()).getThreadName();
        } else if (command != null) {
            //如果没有设置有意义的名字，取task类名
            taskName += command.getClass().getName();
        }
        return taskName;
    }

    private void setup() {
        // The identity hash code makes each instance its own group, for example
        // "...ScheduledThreadPoolExecutorDelegate-12345". A subclass contributes its own class
        // name.
        groupName = getClass().getName() + "-" + hashCode();
    }
}
