/*
 * Launch task that initializes the Orange config client, then registers the launch config listener
 * after that initialization.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.launcher.util.LaunchConfig;
import com.alibaba.wow.statistics.orange.OrangeInitializer;

public class OrangeTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        OrangeInitializer.init();
        LaunchConfig.registerConfigListener();
    }
}
