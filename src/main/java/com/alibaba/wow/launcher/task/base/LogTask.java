/*
 * Launch task that initializes TLog through its initializer, passing the application.
 */
package com.alibaba.wow.launcher.task.base;

import android.app.Application;

import com.alibaba.wow.launcher.protocol.ILaunchTask;
import com.alibaba.wow.push.tlog.TLogInitializer;

public class LogTask implements ILaunchTask {
    @Override
    public void start(Application application) {
        TLogInitializer.init(application);
    }
}
