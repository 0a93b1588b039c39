/*
 * Builds the main launch project: one priority-0 Project whose tasks use MainTaskCreator and are
 * added in three groups, base, common and business modules. Unlike the idle and pre loaders, it
 * declares no after dependency between tasks. When the project finishes, onProjectFinish hands off
 * to the no-UI schedule by posting it to the main task handler.
 */
package com.alibaba.wow.launcher.loader;

import com.alibaba.wow.baseutil.utils.MainTaskHandler;
import com.alibaba.wow.launcher.NoUISchedule;
import com.alibaba.wow.launcher.protocol.ILaunchLoader;
import com.alibaba.wow.launcher.protocol.alpha.Project;
import com.alibaba.wow.launcher.protocol.creator.MainTaskCreator;
import com.alibaba.wow.launcher.task.AGUITask;
import com.alibaba.wow.launcher.task.AgentRuntimeTask;
import com.alibaba.wow.launcher.task.GMATask;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.NotificationTask;
import com.alibaba.wow.launcher.task.OneServiceTask;
import com.alibaba.wow.launcher.task.PrefetchTask;
import com.alibaba.wow.launcher.task.PrivacyListTask;
import com.alibaba.wow.launcher.task.base.AdviceTask;
import com.alibaba.wow.launcher.task.base.DebugTask;
import com.alibaba.wow.launcher.task.base.LogTask;
import com.alibaba.wow.launcher.task.base.MemoryMonitorTask;
import com.alibaba.wow.launcher.task.base.NetworkTask;
import com.alibaba.wow.launcher.task.base.OrangeTask;
import com.alibaba.wow.launcher.task.base.PushTask;
import com.alibaba.wow.launcher.task.base.SecurityTask;
import com.alibaba.wow.launcher.task.base.StatisticsTask;
import com.alibaba.wow.launcher.task.base.UserTrackTask;
import com.alibaba.wow.launcher.task.domain.AlbumTask;
import com.alibaba.wow.launcher.task.domain.AudioPlayTask;
import com.alibaba.wow.launcher.task.domain.ContactTask;
import com.alibaba.wow.launcher.task.domain.FileTransferTask;
import com.alibaba.wow.launcher.task.domain.NavigateTask;
import com.alibaba.wow.launcher.task.domain.PaymentTask;
import com.alibaba.wow.launcher.task.domain.ScheduleTask;
import com.alibaba.wow.launcher.task.domain.TravelTask;
import com.alibaba.wow.launcher.util.LaunchLog;

/**
 * Main app launch loader.
 */
public class AppLaunchLoader implements ILaunchLoader {

    private static final String TAG = "AppLaunchLoader";

    @Override
    public Project createScheduler() {
        // A new Builder is made on each call, so every call yields a separate Project holding the
        // same task classes.
        Project.Builder builder = new Project.Builder();

        // base services, created on the main thread
        builder.setTaskCreator(new MainTaskCreator()).setPriority(0);

        // base module
        builder.add(AdviceTask.class)
                .add(SecurityTask.class)
                .add(LogTask.class)
                .add(NetworkTask.class)
                .add(PushTask.class)
                .add(OrangeTask.class)
                .add(StatisticsTask.class)
                .add(UserTrackTask.class)
                .add(DebugTask.class)
                .add(MemoryMonitorTask.class);

        // common module
        builder.add(PrefetchTask.class)
                .add(OneServiceTask.class)
                .add(LoginTask.class)
                .add(PrivacyListTask.class)
                .add(AGUITask.class)
                .add(GMATask.class)
                .add(AgentRuntimeTask.class);

        // biz module
        builder.add(NotificationTask.class)
                .add(TravelTask.class)
                .add(AudioPlayTask.class)
                .add(ContactTask.class)
                .add(NavigateTask.class)
                .add(AlbumTask.class)
                .add(FileTransferTask.class)
                .add(PaymentTask.class)
                .add(ScheduleTask.class);

        return builder.create();
    }

    @Override
    public void onProjectFinish() {
        // The 200 ms post moves the no-UI schedule to a later main-thread message instead of
        // running it inside this callback.
        LaunchLog.debug(TAG, "APP launch main project finish!");

        // 启动无界面调度
        MainTaskHandler.postDelayed(NoUISchedule::startNoUiSchedule, 200L);
    }
}
