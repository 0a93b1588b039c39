/*
 * Builds the pre-launch project by adding storage, broadcast and router tasks, in that order, to a
 * builder that uses MainTaskCreator and mode 0. It also reports that no authorisation is needed.
 */
package com.alibaba.wow.launcher.loader.channel;

import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.alibaba.wow.launcher.protocol.alpha.Project;
import com.alibaba.wow.launcher.protocol.creator.MainTaskCreator;
import com.alibaba.wow.launcher.task.pre.BroadcastTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;

public class CPreLaunchLoader implements ILaunchLoader {

    @Override
    public Project createScheduler() {
        Project.Builder builder = new Project.Builder();
        builder.setTaskCreator(new MainTaskCreator())
                .setMode(0);

        // 顺序在这里定义
        builder.addTask(StorageTask.class);
        // outside the main process it also waits for the privacy agreement broadcast
        builder.addTask(BroadcastTask.class);
        builder.addTask(RouterTask.class);
        return builder.build();
    }

    @Override
    public boolean needAuth() {
        // Overrides the interface default of true, so this loader's tasks are flagged as not
        // needing authorisation.
        return false;
    }
}
