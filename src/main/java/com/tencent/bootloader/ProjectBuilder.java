/*
 * Collects tasks by name in adding order and records each after() call as a pair of names,
 * resolving the pairs only in create(). create() wires each pair into a dependency, hangs every
 * task that has no dependency under a new start anchor and puts every task before a new finish
 * anchor, then hands the graph to Project.
 */
package com.tencent.bootloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a {@link Project}: {@code add(name)} makes the task through the task creator, and
 * {@code after(other)} makes the task just added wait for another task of the project.
 */
public class ProjectBuilder {
    private final String name;
    private final boolean startImmediately;
    private ITaskCreator taskCreator;
    /**
     * Insertion order keeps the project's task list in add order; adding a name twice replaces the
     * earlier task.
     */
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final List<String[]> orders = new ArrayList<>();
    private Task current;

    /**
     * @param startImmediately whether the project's start runs on the thread that adds it (true)
     *                         or on the executor
     */
    public ProjectBuilder(String name, boolean startImmediately) {
        this.name = name;
        this.startImmediately = startImmediately;
    }

    public ProjectBuilder setTaskCreator(ITaskCreator creator) {
        this.taskCreator = creator;
        return this;
    }

    public ProjectBuilder add(String taskName) {
        if (taskCreator == null) {
            throw new IllegalStateException("no task creator set for project " + name);
        }
        return add(taskCreator.createTask(taskName));
    }

    public ProjectBuilder add(Task task) {
        tasks.put(task.name, task);
        current = task;
        return this;
    }

    public ProjectBuilder after(String taskName) {
        if (current == null) {
            throw new IllegalStateException("after() needs a task added first");
        }
        // The pair is {earlier task's name, current task's name}; because it is resolved only in
        // create(), the earlier task may be added after this call.
        orders.add(new String[]{taskName, current.name});
        return this;
    }

    public Project create() {
        Task start = new Project.AnchorTask(name + "_start");
        Task finish = new Project.AnchorTask(name + "_finish");
        for (String[] order : orders) {
            Task before = tasks.get(order[0]);
            Task later = tasks.get(order[1]);
            // Only the earlier name can be missing, since the later name always comes from a task
            // that was added.
            if (before == null) {
                throw new IllegalArgumentException("task " + order[0] + " is not in project " + name);
            }
            before.addDependent(later);
        }
        for (Task task : tasks.values()) {
            // This runs after every order has been wired, so the dependencies check already sees
            // them.
            if (task.dependencies.isEmpty()) {
                start.addDependent(task);
            }
            task.addDependent(finish);
        }
        // With no tasks the finish would have nothing to wait for, so the start leads straight to
        // it.
        if (tasks.isEmpty()) {
            start.addDependent(finish);
        }
        return new Project(name, start, finish, new ArrayList<>(tasks.values()), startImmediately);
    }
}
