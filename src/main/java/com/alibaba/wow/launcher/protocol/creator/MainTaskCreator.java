/*
 * Wraps each raw launch task in a LaunchTask named by its alias and marks it for the main thread,
 * so Project queues it for its main-thread drain rather than the pool.
 */
package com.alibaba.wow.launcher.protocol.creator;

import com.alibaba.wow.launcher.launch.LaunchTask;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.protocol.alpha.ITaskCreator;
import com.alibaba.wow.launcher.protocol.alpha.Task;

/**
 * Creates launch tasks that run on the main thread.
 */
public class MainTaskCreator implements ITaskCreator {

    @Override
    public Task createTask(ILaunchTask rawTask) {
        Task task = new LaunchTask(rawTask.alias(), rawTask);
        task.setRunOnMainThread(true);
        return task;
    }
}
