package com.tencent.bootloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named graph of tasks between a start task and a finish task: every task waits for the start
 * (and for the tasks it comes after), and the finish waits for every task.
 */
public class Project {
    private final String name;
    private final Task startTask;
    private final Task finishTask;
    private final List<Task> tasks;
    private final boolean startImmediately;

    Project(String name, Task startTask, Task finishTask, List<Task> tasks, boolean startImmediately) {
        this.name = name;
        this.startTask = startTask;
        this.finishTask = finishTask;
        this.tasks = new ArrayList<>(tasks);
        this.startImmediately = startImmediately;
    }

    public String getName() {
        return name;
    }

    public List<Task> getTasks() {
        return Collections.unmodifiableList(tasks);
    }

    Task getFinishTask() {
        return finishTask;
    }

    public boolean isFinished() {
        return finishTask.isFinished();
    }

    /** Starts the graph: the start task runs at once on this thread, or on the executor. */
    void start(ExecuteMonitor monitor, String processTag) {
        startTask.setMonitor(monitor);
        startTask.setTag(processTag);
        finishTask.setMonitor(monitor);
        finishTask.setTag(processTag);
        for (Task task : tasks) {
            task.setMonitor(monitor);
            task.setTag(processTag);
        }
        startTask.setRunImmediately(startImmediately);
        BLog.info("project " + name + " starts with " + tasks.size() + " tasks");
        startTask.execute();
    }

    /** A task that only marks a point of the graph. */
    static class AnchorTask extends Task {
        AnchorTask(String name) {
            super(name);
        }

        @Override
        public void doWork() {
            BLog.debug("anchor " + name + " reached");
        }
    }
}
