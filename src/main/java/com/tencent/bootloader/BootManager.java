/*
 * Starts startup projects in the current process and runs tasks behind them. Each added project is
 * stored by name and started at once, sharing this manager's monitor and using the process name as
 * its tag. addTaskAfterProjects finds the named projects and attaches the task to their finish
 * tasks. A project must be added before any task that waits on it.
 */
package com.tencent.bootloader;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Starts projects in this process and runs tasks once given projects have finished. */
public class BootManager {
    private final Context context;
    private final String processName;
    private final ExecuteMonitor monitor = new ExecuteMonitor();
    private final Map<String, Project> projects = new ConcurrentHashMap<>();

    public BootManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.processName = currentProcessName(this.context);
    }

    private static String currentProcessName(Context context) {
        // Application.getProcessName exists from API 28; on earlier versions, or when it returns
        // null, the package name is used, which is the main process's name by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        return context.getPackageName();
    }

    public ExecuteMonitor getMonitor() {
        return monitor;
    }

    public synchronized void addProject(Project project) {
        // A repeated name replaces the earlier project in the map, so tasks added later wait on
        // the newer one.
        projects.put(project.getName(), project);
        project.start(monitor, processName);
    }

    /**
     * Runs the task after all the named projects have finished (at once when they already have).
     * Projects not added yet are not waited for.
     */
    public synchronized void addTaskAfterProjects(Task task, List<String> projectNames, String process, int priority) {
        task.process = process;
        task.setPriority(priority);
        task.setMonitor(monitor);
        task.setTag(processName);
        List<Task> waits = new ArrayList<>();
        for (String name : projectNames) {
            Project project = projects.get(name);
            if (project != null) {
                waits.add(project.getFinishTask());
            } else {
                BLog.warn("project " + name + " not added; " + task.name + " does not wait for it");
            }
        }
        boolean pending = false;
        for (Task finish : waits) {
            synchronized (finish) {
                if (!finish.isFinished()) {
                    finish.addDependent(task);
                    pending = true;
                }
            }
        }
        // With nothing pending (every named project already finished, or none found), the task
        // runs here; otherwise it is left to the finish tasks it was added to.
        if (!pending) {
            task.execute();
        }
    }
}
