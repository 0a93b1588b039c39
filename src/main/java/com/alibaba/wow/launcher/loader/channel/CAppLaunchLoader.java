/*
 * Builds the launch project for the app channel: four tasks are added to a builder that uses
 * MainTaskCreator and mode 0, in the order security, log, push, push idle.
 */
package com.alibaba.wow.launcher.loader.channel;

import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.alibaba.wow.launcher.protocol.alpha.Project;
import com.alibaba.wow.launcher.protocol.creator.MainTaskCreator;
import com.alibaba.wow.launcher.task.base.LogTask;
import com.alibaba.wow.launcher.task.base.PushTask;
import com.alibaba.wow.launcher.task.base.SecurityTask;
import com.alibaba.wow.launcher.task.idle.PushIdleTask;

public class CAppLaunchLoader implements ILaunchLoader {

    @Override
    public Project createScheduler() {
        Project.Builder builder = new Project.Builder();
        builder.setTaskCreator(new MainTaskCreator())
                .setMode(0);

        // 顺序在这里定义
        builder.addTask(SecurityTask.class);
        builder.addTask(LogTask.class);
        builder.addTask(PushTask.class);
        builder.addTask(PushIdleTask.class);
        // Returns a newly built Project on each call, and ILaunchLoader.start then starts it.
        return builder.build();
    }
}
