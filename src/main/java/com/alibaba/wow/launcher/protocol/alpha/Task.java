package com.alibaba.wow.launcher.protocol.alpha;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One step of a {@link Project}. It runs once, after every task it waits on has finished, on the
 * main thread or on AlphaConfig's pool; among ready tasks the lower priority starts first.
 */
public abstract class Task {

    private final String name;
    private int mainPriority;
    private final int subPriority;
    private boolean runOnMainThread = true;

    /**
     * Tasks that wait on this one.
     */
    final List<Task> successors = new ArrayList<>();

    /**
     * Number of tasks this one still waits on.
     */
    final AtomicInteger waiting = new AtomicInteger();

    public Task(String name) {
        this(name, 0, 0);
    }

    public Task(String name, int mainPriority) {
        this(name, mainPriority, 0);
    }

    public Task(String name, int mainPriority, int subPriority) {
        this.name = name;
        this.mainPriority = mainPriority;
        this.subPriority = subPriority;
    }

    public abstract void execute();

    public String getName() {
        return name;
    }

    public int getPriority() {
        return mainPriority;
    }

    /**
     * Breaks ties between ready tasks of the same priority: the lower starts first.
     */
    public int getSubPriority() {
        return subPriority;
    }

    void setPriority(int priority) {
        mainPriority = priority;
    }

    public boolean isRunOnMainThread() {
        return runOnMainThread;
    }

    public void setRunOnMainThread(boolean runOnMainThread) {
        this.runOnMainThread = runOnMainThread;
    }

    /**
     * This task starts only after the given one has finished.
     */
    void runAfter(Task before) {
        before.successors.add(this);
        waiting.incrementAndGet();
    }
}
