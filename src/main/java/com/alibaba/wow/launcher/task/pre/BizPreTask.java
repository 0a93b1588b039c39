/*
 * Early launch task that, in one start call, attaches debug support first and then sets up the
 * statistics channel, the keep-alive companion service and the push client context, in that order.
 */
package com.alibaba.wow.launcher.task.pre;

import android.app.Application;

import com.alibaba.wow.keepalive.KeepAliveInitializer;
import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.task.base.DebugTask;
import com.alibaba.wow.push.PushInitializer;
import com.alibaba.wow.statistics.WowStatistics;

public class BizPreTask implements ILaunchTask {

    @Override
    public void start(Application application) {
        DebugTask.earlyAttach();

        WowStatistics.initRestChannel(application);
        KeepAliveInitializer.startCompanionService(application);
        PushInitializer.initClientContext(application);
    }
}
