/*
 * Launch task that initializes the shared instance of the navigate manager with the application.
 */
package com.alibaba.wow.launcher.task.domain;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.navigate.NavigateManager;

public class NavigateTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        NavigateManager.Companion.getInstance().init(application);
    }
}
