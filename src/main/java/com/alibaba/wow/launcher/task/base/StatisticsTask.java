/*
 * Launch task that initializes WowStatistics with the application; it holds no state and does no
 * other work.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.statistics.WowStatistics;

public class StatisticsTask implements ILaunchTask {

    @Override
    public void start(Application application) {
        WowStatistics.init(application);
    }
}
