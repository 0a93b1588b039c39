/*
 * Runs one node of a startup dependency graph and then triggers the nodes that wait on it. Links
 * are made with addDependent, which records the edge on both tasks. When a task finishes,
 * notifyFinished calls onDependencyFinished on each dependent, and a dependent whose last
 * dependency is removed calls its own execute. execute either skips the task for the current
 * process or runs doWork inline, on the main looper, or on the shared executor. After each run the
 * task reports its cost to an optional ExecuteMonitor and to the boot monitor singleton, then
 * releases its dependents and listeners.
 */
package com.tencent.bootloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.bootloader.bootmonitor.BootScheduledExecutorService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 启动任务
 */
public abstract class Task {

    /**
     * 默认线程优先级
     */
    public static final int DEFAULT_THREAD_PRIORITY = -4;
    public static final int DEFAULT_PRIORITY = -4;

    /**
     * Read once when the class loads, so every Task shares the executor that BootLoaderConfig
     * returns at that moment; a later change in the config does not reach this class.
     */
    private static final ExecutorService executor = BootLoaderConfig.getExecutorService();
    /**
     * Bound to the main looper, so tasks flagged runOnMainThread run one at a time, in post order,
     * on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String name;
    private int priority = DEFAULT_PRIORITY;
    private int threadPriority = DEFAULT_THREAD_PRIORITY;

    private boolean runOnMainThread = false;

    /**
     * Copy-on-write so notifyFinished can iterate safely while another thread adds a listener. The
     * list is cleared after the first finish, so listeners fire at most once.
     */
    private final List<OnTaskFinishListener> finishListeners = new CopyOnWriteArrayList<>();

    /**
     * Volatile because the worker thread writes it while other threads read it through isFinished,
     * isRunning or isWaiting without taking a lock.
     */
    private volatile int state = Task.STATE_INIT;
    /**
     * Tasks to notify when this one finishes. Every access locks on the list itself, not on the
     * Task.
     */
    private final List<Task> dependents = new ArrayList<>();
    /**
     * Works as a countdown of unfinished direct dependencies: onDependencyFinished removes
     * entries, and the task starts when the set becomes empty.
     */
    protected Set<Task> dependencies = new HashSet<>();

    /**
     * 是否同步执行该任务
     */
    protected boolean runImmediately = false;

    /**
     * 任务的执行权重，默认为0。
     */
    private int weight = 0;

    protected String process;

    private Runnable runnable;

    private ExecuteMonitor monitor;

    private Looper looper = Looper.myLooper();

    private String tag;

    public static final int STATE_INIT = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_WAITING = 3;

    /**
     * @param name
     *            任务名，用于调试信息
     */
    public Task(String name) {
        // Defaults to a background run that every process accepts. Here the process value is only
        // passed to BLUtils.shouldRunInProcess.
        this(name , false , "ALL_PROCESS");
    }

    /**
     * @param name
     *            任务名
     * @param runOnMainThread
     *            是否运行在主线程
     * @param process
     *            进程
     */
    public Task(String name, boolean runOnMainThread, String process) {
        this.name = name;
        this.runOnMainThread = runOnMainThread;
        this.process = process;
    }

    /**
     * @param name
     *            任务名
     * @param runOnMainThread
     *            是否运行在主线程
     * @param process
     *            进程
     * @param priority
     *            优先级
     */
    public Task(String name, boolean runOnMainThread, String process, int priority) {
        this.name = name;
        this.runOnMainThread = runOnMainThread;
        this.process = process;
        this.priority = priority;
    }

    public abstract void doWork();

    private void setState(int state) {
        this.state = state;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * 标记该任务是否是同步执行
     * 
     * @param isImmediately
     */
    public void setRunImmediately(Boolean isImmediately) {
        // The Boolean is unboxed, so passing null throws a NullPointerException.
        this.runImmediately = isImmediately;
    }

    void setThreadPriority(int priority) {
        this.threadPriority = priority;
    }

    /**
     * 执行该任务，并触发依赖此任务的其他任务的执行。
     */
    public synchronized void execute() {
        // Running a task that is not in the init state usually means a circular dependency
        if (this.state != STATE_INIT) {
            // Only logs. The method still goes on, so a repeated call runs doWork again.
            BLog.warn("You try to run task " + this.name + " twice, is there a circular dependency?");
        }

        // A task that is skipped in this process still counts as finished, with a cost of 0. It
        // notifies its dependents so they are not left waiting on a task that will never run.
        if (!BLUtils.shouldRunInProcess(tag, process)) { // 不运行直接切换到下一个
            setState(STATE_FINISHED);
            recordCost(0);
            notifyFinished();
            clearDependents();
            return;
        }

        // WAITING covers the gap between dispatch and the moment the runnable starts.
        setState(STATE_WAITING);

        // Built once and reused if execute is called again, so it reads threadPriority at run
        // time, not at creation.
        if (runnable == null) {
            runnable = new Runnable() {

                @Override
                public void run() {
                    // Applied only off the main thread, so the UI thread's priority is never
                    // lowered. Pool threads normally have no looper, so they pass this test and
                    // get threadPriority, which defaults to -4.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        android.os.Process.setThreadPriority(threadPriority);
                    }

                    long start = SystemClock.elapsedRealtime();
                    BootScheduledExecutorService executor = BootScheduledExecutorService.INSTANCE;
                    executor.onTaskStart(Task.this);

                    BLog.debug(name + " run start");
                    setState(STATE_RUNNING);
                    // If doWork throws, the exception leaves the runnable: state stays RUNNING, no
                    // cost is recorded and dependents are never notified.
                    doWork();
                    setState(STATE_FINISHED);
                    long end = SystemClock.elapsedRealtime();
                    recordCost((end - start));
                    BLog.debug(name + " run end");

                    // The boot monitor hears about the end before the dependents are triggered, so
                    // its timing excludes work that notifyFinished starts inline.
                    executor.onTaskEnd(Task.this);
                    notifyFinished();

                    // 执行结束后清空，holder for GC
                    clearDependents();
                }
            };
        }

        if (runImmediately) {
            // Runs on the caller's thread while it still holds this task's lock. A chain of
            // immediate dependents therefore runs nested inside this call.
            runnable.run();
        } else if (runOnMainThread) {
            mainHandler.post(runnable);
        } else {
            executor.execute(runnable);
        }
    }

    /**
     * Add a listener that will be notified when this task finishes.
     * 
     * @param listener
     *            The target to be notified.
     */
    public void addOnFinishListener(OnTaskFinishListener listener) {
        // Skips a listener that is already registered, so each one is called once per finish.
        if (!finishListeners.contains(listener)) {
            finishListeners.add(listener);
        }
    }

    // Add a direct dependency
    void addDependency(Task task) {
        dependencies.add(task);
    }

    // Add the task that dependent on me
    void addDependent(Task task) {
        // Rejects a self-edge, which would make the task wait on itself forever.
        if (task == this) {
            throw new RuntimeException("A task should not after itself.");
        }
        // Records the edge on both sides: this task is added to the other task's dependencies, and
        // the other task is added to this task's dependents.
        task.addDependency(this);

        synchronized (dependents) {
            dependents.add(task);
        }
    }

    public int getState() {
        return state;
    }

    public int getPriority() {
        return priority;
    }

    public int getWeight() {
        return weight;
    }

    public long getElapsedTime() {
        Long cost = 0L;
        if (monitor != null) {
            // Keyed by name, so tasks that share a name also share one cost entry. With no
            // monitor, or no entry, the result is 0.
            if ((cost = monitor.getCostMap().get(name)) == null) {
                cost = 0L;
            }
        }

        return cost;
    }

    public boolean isFinished() {
        return state == STATE_FINISHED;
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    public boolean isWaiting() {
        return state == STATE_WAITING;
    }

    void notifyFinished() {
        synchronized (dependents) {
            // Let the dependents know the dependency is finished.
            if (!dependents.isEmpty()) {
                BLUtils.checkTasks(dependents);
                for (Task task : dependents) {
                    // Called while this task still holds the dependents lock. A dependent that
                    // becomes ready runs execute from here, so an immediate dependent's doWork
                    // runs inside this loop.
                    task.onDependencyFinished(this);
                }
            }
        }

        // Listeners get only the name, and they get it after the dependents have been told.
        if (!finishListeners.isEmpty()) {
            for (OnTaskFinishListener listener : finishListeners) {
                listener.onTaskFinished(name);
            }
            // clear the listeners after each task run
            finishListeners.clear();
        }
    }

    synchronized void onDependencyFinished(Task task) {
        // A task with no pending dependencies ignores further notices, so it is not started a
        // second time from here.
        if (dependencies.isEmpty()) {
            return;
        }

        dependencies.remove(task);

        // Execute this task immediately after all the direct dependencies have been executed.
        if (dependencies.isEmpty()) {
            // Example: dependencies {A, B}. A finishing leaves {B}; B finishing empties the set,
            // and this task runs on the thread that finished B.
            execute();
        }
    }

    protected void recordCost(long millis) {
        if (monitor != null) {
            // Without a monitor the cost is dropped, and getElapsedTime then returns 0.
            monitor.recordCost(name, millis);
        }
    }

    void clearDependents() {
        synchronized (dependents) {
            // Drops references to dependents once they have been notified, so finished tasks do
            // not hold the rest of the graph.
            dependents.clear();
        }

        finishListeners.clear();
    }

    void removeDependency(Task task) {
        dependencies.remove(task);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    void setMonitor(ExecuteMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * 修改任务优先级
     * 
     * @param priority
     *            优先级
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRunOnMainThread(boolean runOnMainThread) {
        this.runOnMainThread = runOnMainThread;
    }

    /**
     * 设置任务执行权重
     * @param weight
     * @see {@link #weight}
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Listener that will be notified when a task finishes.
     */
    public interface OnTaskFinishListener {
        void onTaskFinished(String name);
    }

}
