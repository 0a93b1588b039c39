/*
 * Adapts an ILaunchTask to the scheduler's Task type under a name alias, passing any main and sub
 * priorities to Task. On execute it returns silently when the task or the application is missing,
 * lets AppLaunchManager skip or defer it, and otherwise starts it at once with the application.
 */
package com.alibaba.wow.launcher.launch;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.protocol.alpha.Task;

/**
 * 启动任务
 */
public class LaunchTask extends Task {
    private final ILaunchTask task;

    public LaunchTask(String nameAlias, ILaunchTask task) {
        super(nameAlias);
        this.task = task;
    }

    public LaunchTask(String nameAlias, int mainPriority, ILaunchTask task) {
        super(nameAlias, mainPriority);
        this.task = task;
    }

    public LaunchTask(String nameAlias, int mainPriority, int subPriority, ILaunchTask task) {
        super(nameAlias, mainPriority, subPriority);
        this.task = task;
    }

    @Override
    public void execute() {
        if (task == null || WowApp.getApplication() == null) return;

        // 拦截远程配置的跳过任务和延迟任务
        if (AppLaunchManager.interceptTask(task)) return;

        task.start(WowApp.getApplication());
    }
}
