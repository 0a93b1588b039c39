/*
 * Builds the priority-0 Project of early services, created through MainTaskCreator; PrivacyTask is
 * declared after StorageTask, and the other tasks have no declared order.
 */
package com.alibaba.wow.launcher.loader;

import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.alibaba.wow.launcher.protocol.alpha.Project;
import com.alibaba.wow.launcher.protocol.creator.MainTaskCreator;
import com.alibaba.wow.launcher.task.pre.BizPreTask;
import com.alibaba.wow.launcher.task.pre.BroadcastTask;
import com.alibaba.wow.launcher.task.pre.PrivacyTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;

/**
 * 强依赖服务
 */
public class PreLaunchLoader implements ILaunchLoader {

    /**
     * 该过程不需要鉴权
     */
    @Override
    public boolean needAuth() {
        // Because this returns false, LaunchSchedule.startLoaders never halts at this loader while
        // the privacy protocol is pending.
        return false;
    }

    @Override
    public Project createScheduler() {
        Project.Builder builder = new Project.Builder();

        builder.setTaskCreator(new MainTaskCreator()).setPriority(0);

        // 1.storage module
        builder.add(StorageTask.class);

        // 2.register broadcast
        builder.add(BroadcastTask.class);

        // 3.router module
        builder.add(RouterTask.class);

        // 4.privacy module. must start after storage service
        builder.add(PrivacyTask.class).after(StorageTask.class);

        // 5.biz pre
        builder.add(BizPreTask.class);
        return builder.create();
    }
}
