/*
 * Launch task that runs the network initializer; the application argument is not used.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.network.NetworkInitializer;

public class NetworkTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        NetworkInitializer.init();
    }
}
