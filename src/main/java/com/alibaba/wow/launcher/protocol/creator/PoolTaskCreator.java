package com.alibaba.wow.launcher.protocol.creator;

import com.alibaba.wow.launcher.launch.LaunchTask;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.protocol.alpha.ITaskCreator;
import com.alibaba.wow.launcher.protocol.alpha.Task;

/**
 * Creates launch tasks that run on the Alpha thread pool (AlphaConfig's executor).
 */
public class PoolTaskCreator implements ITaskCreator {

    @Override
    public Task createTask(ILaunchTask rawTask) {
        Task task = new LaunchTask(rawTask.alias(), rawTask);
        task.setRunOnMainThread(false);
        return task;
    }
}
