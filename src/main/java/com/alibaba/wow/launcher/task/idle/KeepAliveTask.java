/*
 * Launch task that hands the application to KeepAliveInitializer.initKeepAlive when started,
 * adding no logic or state of its own.
 */
package com.alibaba.wow.launcher.task.idle;

import android.app.Application;

import com.alibaba.wow.keepalive.KeepAliveInitializer;
import com.alibaba.wow.launcher.protocol.ILaunchTask;

public class KeepAliveTask implements ILaunchTask {

    @Override
    public void start(Application application) {
        KeepAliveInitializer.initKeepAlive(application);
    }
}
