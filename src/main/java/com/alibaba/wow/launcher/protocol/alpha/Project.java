package com.alibaba.wow.launcher.protocol.alpha;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.wow.launcher.protocol.ILaunchTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A set of launch tasks with their order ("after" links). start() runs the main-thread tasks in
 * the order they became ready (at once when called on the main thread) and hands pool tasks to
 * AlphaConfig's executor. Listeners and the monitor callback are told on the main thread by posted
 * messages, so the ones added right after start() get every event.
 */
public class Project {

    private static final String TAG = AlphaLog.TAG;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Task> tasks;
    private final List<OnProjectExecuteListener> listeners = new CopyOnWriteArrayList<>();
    private volatile OnGetMonitorRecordCallback monitorCallback;
    private final Map<String, Long> costs = Collections.synchronizedMap(new LinkedHashMap<>());
    private final ArrayDeque<Task> mainQueue = new ArrayDeque<>();
    private final AtomicInteger unfinished = new AtomicInteger();
    private final AtomicBoolean started = new AtomicBoolean();
    private boolean draining;
    private long startTime;

    Project(List<Task> tasks) {
        this.tasks = tasks;
    }

    public void addOnProjectExecuteListener(OnProjectExecuteListener listener) {
        listeners.add(listener);
    }

    public void setOnGetMonitorRecordCallback(OnGetMonitorRecordCallback callback) {
        monitorCallback = callback;
    }

    /**
     * Runs once; later calls do nothing.
     */
    public void start() {
        if (!started.compareAndSet(false, true)) return;
        startTime = SystemClock.uptimeMillis();
        unfinished.set(tasks.size());
        MAIN.post(() -> {
            for (OnProjectExecuteListener listener : listeners) listener.onProjectStart();
        });
        List<Task> ready = new ArrayList<>();
        for (Task task : tasks) {
            if (task.waiting.get() == 0) ready.add(task);
        }
        if (tasks.isEmpty()) {
            finish();
        } else {
            dispatch(ready);
        }
    }

    private void dispatch(List<Task> ready) {
        Collections.sort(ready, (a, b) -> a.getSubPriority() - b.getSubPriority());
        AlphaUtils.sortByPriority(ready);
        for (Task task : ready) {
            if (task.isRunOnMainThread()) {
                synchronized (mainQueue) {
                    mainQueue.add(task);
                }
            } else {
                AlphaConfig.getExecutor().execute(() -> run(task));
            }
        }
        drainMainQueue();
    }

    private void drainMainQueue() {
        if (!AlphaUtils.isMainThread()) {
            MAIN.post(this::drainMainQueue);
            return;
        }
        // A task that finishes inside the loop queues its successors, and this same loop runs them.
        if (draining) return;
        draining = true;
        while (true) {
            Task task;
            synchronized (mainQueue) {
                task = mainQueue.poll();
            }
            if (task == null) break;
            run(task);
        }
        draining = false;
    }

    private void run(Task task) {
        String name = task.getName();
        MAIN.post(() -> {
            for (OnProjectExecuteListener listener : listeners) listener.onTaskStart(name);
        });
        long begin = SystemClock.uptimeMillis();
        try {
            task.execute();
        } catch (Exception e) {
            AlphaLog.debugFormatted(TAG, "task %s failed: %s", name, e);
            AlphaLog.logException(e);
        }
        long cost = SystemClock.uptimeMillis() - begin;
        costs.put(name, cost);
        if (cost > AlphaConfig.getDelayThreshold()) {
            AlphaLog.debugFormatted(TAG, "task %s took %d ms", name, cost);
        }
        List<Task> ready = new ArrayList<>();
        for (Task next : task.successors) {
            if (next.waiting.decrementAndGet() == 0) ready.add(next);
        }
        if (!ready.isEmpty()) dispatch(ready);
        if (unfinished.decrementAndGet() == 0) finish();
    }

    private void finish() {
        long total = SystemClock.uptimeMillis() - startTime;
        Map<String, Long> records = new LinkedHashMap<>(costs);
        AlphaLog.infoFormatted(TAG, "project finished in %d ms: %s", total, records);
        MAIN.post(() -> {
            for (OnProjectExecuteListener listener : listeners) listener.onProjectFinish();
            OnGetMonitorRecordCallback callback = monitorCallback;
            if (callback != null) {
                callback.onMonitorRecords(records);
                callback.onCostRecorded(total);
            }
        });
    }

    /**
     * Builds a Project from launch task classes. Both forms are served: setPriority/add/create and
     * setMode/addTask/build (setMode is setPriority, addTask is add, build is create).
     */
    public static class Builder {
        private final Map<Class<? extends ILaunchTask>, Task> added = new LinkedHashMap<>();
        private ITaskCreator creator;
        private int priority;
        private Task last;

        public Builder setTaskCreator(ITaskCreator creator) {
            this.creator = creator;
            return this;
        }

        public Builder withTaskCreator(ITaskCreator creator) {
            return setTaskCreator(creator);
        }

        /**
         * Priority of the tasks added after this call.
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setMode(int mode) {
            return setPriority(mode);
        }

        /**
         * Creates the task (no-argument constructor) through the task creator set before.
         */
        public Builder add(Class<? extends ILaunchTask> taskClass) {
            try {
                last = creator.createTask(taskClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create launch task " + taskClass.getName(), e);
            }
            last.setPriority(priority);
            added.put(taskClass, last);
            return this;
        }

        public Builder addTask(Class<? extends ILaunchTask> taskClass) {
            return add(taskClass);
        }

        /**
         * The task added last waits until the given task, added before it, has finished.
         */
        public Builder after(Class<? extends ILaunchTask> taskClass) {
            last.runAfter(added.get(taskClass));
            return this;
        }

        public Project create() {
            return new Project(new ArrayList<>(added.values()));
        }

        public Project build() {
            return create();
        }
    }
}
